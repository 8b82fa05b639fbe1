/*
 * Drives the real GForce activity through Host. Each test launches it with gScale reset to 1,
 * sends accelerometer readings and reads the result back from the surface Bitmap, not from view
 * state. ball() finds the ball by its exact colour and filled() counts strongly coloured pixels in
 * a band of rows, so both checks depend on what BallSurFaceView draws.
 */
package net.welronex.g_force;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The meter, driven through GForce as the app starts it, on a 360 by 584 surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GForceTest {

	/**
	 * Only pixels of exactly this colour count as ball pixels, which is why positions are checked
	 * within a tolerance of 1 to 1.5.
	 */
	private static final int BALL_COLOUR = 0xFFFF5020;
	private static final int[] OVERLAY = {R.id.x1, R.id.x2, R.id.x3, R.id.settings, R.id.exit};

	private ActivityController<? extends Activity> controller;
	private GForce activity;

	@Before
	public void launch() throws Exception {
		// gScale is static, so without this reset a value set by
		// scaleButtonsChangeHowFarReadingsGo would carry into the next test.
		GForce.gScale = 1;
		controller = Host.launch();
		activity = (GForce) controller.get();
	}

	@Test
	public void launcherOpensMeterThatListensWhileShown() {
		for (int id : new int[] {R.id.bg, R.id.grid, R.id.BallSurFaceView, R.id.x1, R.id.x2, R.id.x3,
				R.id.settings, R.id.exit}) {
			assertNotNull(activity.findViewById(id));
		}
		assertNotNull("the ad stand-in is loaded", activity.findViewById(R.id.ad).getBackground());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(shadowOf(Host.sensorManager()).hasListener(activity));
		controller.pause().stop();
		assertFalse(shadowOf(Host.sensorManager()).hasListener(activity));
	}

	@Test
	public void readingsMoveBallAndFillGauges() {
		// With x and z at 0 the ball rests at the centre of the 360-wide square, 180, and no gauge
		// band holds colour.
		Host.send(0, 9.8f, 0);
		assertEquals(180, ball().exactCenterX(), 1);
		assertEquals(180, ball().exactCenterY(), 1);
		assertEquals(0, filled(BallSurFaceView.gaustpointy1, BallSurFaceView.gauendpointy3));

		// 1 g (9.8) moves the ball 168 pixels, to the edge; it goes away from the reading.
		Host.send(3, 9.8f, -4);
		// The ball size is 12, from the default preference 1: (360 / (16 - 1)) / 2 = 12, so Ball's
		// range is 180 - 12 = 168. An x of 3 moves the ball 3 / 9.8 of that, about 51 pixels left
		// to about 129. A z of -4 moves it about 69 pixels down to about 249.
		assertEquals(180 - 168 * 3 / 9.8f, ball().exactCenterX(), 1.5);
		assertEquals(180 + 168 * 4 / 9.8f, ball().exactCenterY(), 1.5);
		assertTrue(filled(BallSurFaceView.gaustpointy1, BallSurFaceView.gauendpointy1) > 0);
		assertTrue(filled(BallSurFaceView.gaustpointy2, BallSurFaceView.gauendpointy2) > 0);
		assertEquals(0, filled(BallSurFaceView.gaustpointy3, BallSurFaceView.gauendpointy3));
	}

	@Test
	public void gridTapTakesCurrentReadingAsZero() {
		Host.send(3, 9.8f, -4);
		// The tap takes the reading just sent as zero and shows the zero_point toast, so sending
		// the same reading again leaves the ball at the centre.
		activity.findViewById(R.id.grid).performClick();
		assertEquals(activity.getString(R.string.zero_point), ShadowToast.getTextOfLatestToast());
		Host.send(3, 9.8f, -4);
		assertEquals(180, ball().exactCenterX(), 1);
		assertEquals(180, ball().exactCenterY(), 1);
	}

	@Test
	public void scaleButtonsChangeHowFarReadingsGo() {
		// 4.9 is half of 9.8, so at gScale 1 the ball moves 84 pixels. At gScale 2 the same
		// reading moves it 42 pixels, because Ball divides by gScale.
		Host.send(4.9f, 9.8f, 0);
		int fillAtX1 = filled(BallSurFaceView.gaustpointy1, BallSurFaceView.gauendpointy1);
		assertEquals(180 - 168 / 2f, ball().exactCenterX(), 1.5);

		// The scale buttons can be pressed only once the menu key has shown the overlay.
		key(KeyEvent.KEYCODE_MENU);
		activity.findViewById(R.id.x2).performClick();
		assertEquals(2, GForce.gScale);
		Host.send(4.9f, 9.8f, 0);
		assertEquals(180 - 168 / 4f, ball().exactCenterX(), 1.5);
		// The bar must shrink below three quarters of its earlier fill, not to an exact half.
		assertTrue(filled(BallSurFaceView.gaustpointy1, BallSurFaceView.gauendpointy1) < fillAtX1 * 3 / 4);

		// Menu item 0 takes the place of the menu key here, before x3 is pressed.
		shadowOf(activity).clickMenuItem(0);
		activity.findViewById(R.id.x3).performClick();
		assertEquals(3, GForce.gScale);
	}

	@Test
	public void menuKeyTogglesOverlayAndBackClosesItBeforeFinishing() {
		key(KeyEvent.KEYCODE_MENU);
		for (int id : OVERLAY) {
			assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
		}
		key(KeyEvent.KEYCODE_MENU);
		for (int id : OVERLAY) {
			assertNull(((ImageView) activity.findViewById(id)).getDrawable());
		}

		// While the overlay is shown, the first Back only hides it and the second Back finishes
		// the activity.
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_BACK);
		assertNull(((ImageView) activity.findViewById(R.id.x1)).getDrawable());
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitButtonAndItemFinish() {
		key(KeyEvent.KEYCODE_MENU);
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());

		// A fresh activity is needed because the first one is already finishing. Item 2 of its
		// menu finishes it too.
		GForce other = Robolectric.setupActivity(GForce.class);
		shadowOf(other).clickMenuItem(2);
		assertTrue(other.isFinishing());
	}

	@Test
	public void settingsChoosesBallSizeForNextSurface() {
		key(KeyEvent.KEYCODE_MENU);
		activity.findViewById(R.id.settings).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetupScreen.class.getName(), started.getComponent().getClassName());
		// Menu item 1 starts the same settings screen as the overlay's settings button.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(SetupScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// SetupScreen is built from the captured intent so that it starts as it would from GForce.
		SetupScreen setup = Robolectric.buildActivity(SetupScreen.class, started).setup().get();
		((SeekBar) setup.findViewById(R.id.seekbar)).setProgress(13);
		assertEquals("13 / 15", ((TextView) setup.findViewById(R.id.seekbar_value_text)).getText().toString());
		assertEquals(13, PreferenceManager.getDefaultSharedPreferences(setup).getInt("g_force_preferballtsize", 1));

		// The ball size is read only when a surface is created. Without a new surface, the ball
		// would keep its old size of 12.
		Host.createSurface(activity);
		Host.send(0, 9.8f, 0);
		// (360 / (16 - 13)) / 2 = 60 is the radius.
		assertEquals(120, ball().width(), 6);
	}

	private void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private int[] pixels() {
		// frame is the Bitmap that Host wraps in every locked canvas, so it holds the last frame
		// drawn.
		Bitmap frame = Host.surface(activity).frame;
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		return pixels;
	}

	/** The box of the ball's pixels on the surface. */
	private Rect ball() {
		int width = Host.surface(activity).frame.getWidth();
		int[] pixels = pixels();
		// The box starts inverted so that the first matching pixel sets all four edges. If no
		// pixel matches it stays inverted, and its exact centre is still (360 + 0) / 2 = 180.
		Rect box = new Rect(width, width, 0, 0);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == BALL_COLOUR) {
				box.left = Math.min(box.left, i % width);
				box.right = Math.max(box.right, i % width + 1);
				box.top = Math.min(box.top, i / width);
				box.bottom = Math.max(box.bottom, i / width + 1);
			}
		}
		return box;
	}

	/** How many pixels in the surface's rows top to bottom show a gauge's colour. */
	private int filled(int top, int bottom) {
		int width = Host.surface(activity).frame.getWidth();
		int[] pixels = pixels();
		int count = 0;
		// Pixels are stored row by row, so row r starts at r * width. The loop covers rows top to
		// bottom - 1 across the full width.
		for (int i = top * width; i < bottom * width; i++) {
			int p = pixels[i];
			int max = Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p)));
			int min = Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p)));
			// A channel spread above 80 counts as colour, so grey, black and white pixels are
			// never counted.
			if (max - min > 80) {
				count++;
			}
		}
		return count;
	}
}
