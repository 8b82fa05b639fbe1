/*
 * Replaces SurfaceView's Robolectric shadow so that the app's drawing lands in a Bitmap. getHolder
 * returns one holder per view whose lockCanvas wraps frame, and createSurface allocates frame and
 * calls the registered callbacks. launch must run first: it adds the accelerometer before the
 * activity registers for it, and creates the surface once the main looper is idle. send, surface
 * and screen then work on that launched state.
 */
package net.welronex.g_force;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric lacks, shared by the start and the tests: the surface that a
 * SurfaceView draws on is a Bitmap, the host creates it and tells the holder's callbacks, an
 * accelerometer is present and sends readings, and the screen is the window with the surface on
 * top.
 */
@Implements(SurfaceView.class)
public class Host extends ShadowSurfaceView {

	/** The surface's pixels. */
	Bitmap frame;

	/**
	 * Each shadow owns a single holder, so the callbacks the app adds through getHolder are the
	 * ones createSurface calls.
	 */
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			// Each lock wraps the same Bitmap, so drawing accumulates in frame. createSurface must
			// have set frame before the app locks the canvas.
			return new Canvas(frame);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Starts the manifest's launcher activity, as Android does, and creates the ball's surface. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The sensor is added before the activity starts, so the activity finds an accelerometer
		// when it registers.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The activity is resolved from the manifest's launcher entry, so whatever activity the
		// manifest names is started, not a fixed class.
		ActivityInfo info = context.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main).setup();
		// Main-thread work posted during setup runs here, so the view's size is settled before the
		// Bitmap is sized from it.
		shadowOf(Looper.getMainLooper()).idle();
		createSurface(controller.get());
		return controller;
	}

	static Host surface(Activity activity) {
		return Shadow.extract(activity.findViewById(R.id.BallSurFaceView));
	}

	/** Creates the ball's surface at its view's size, as the host does when the view is shown. */
	static void createSurface(Activity activity) {
		Host host = surface(activity);
		// The Bitmap takes the view's laid-out size, 360 by 584 in the tests.
		host.frame = Bitmap.createBitmap(host.realView.getWidth(), host.realView.getHeight(),
				Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : host.holder.getCallbacks()) {
			callback.surfaceCreated(host.holder);
		}
	}

	static SensorManager sensorManager() {
		return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	}

	/** Sends one accelerometer reading, in m/s², to the registered listeners. */
	static void send(float x, float y, float z) {
		// Values go in x, y, z order, as SensorEvent.values holds them. Each event is stamped with
		// the current nanoTime.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
	}

	/** The screen: the window, with the surface drawn on top as setZOrderOnTop shows it. */
	static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		decor.draw(canvas);
		Host host = surface(activity);
		int[] at = new int[2];
		host.realView.getLocationInWindow(at);
		// The surface is drawn after the decor, at its position in the window, so it covers
		// whatever the views draw beneath it.
		canvas.drawBitmap(host.frame, at[0], at[1], null);
		return screen;
	}
}
