/*
 * Reads the accelerometer, subtracts a user-chosen zero point and passes the x and z readings to
 * the ball surface view on every sensor event. The raw readings go into values, and the offsets
 * adjx/adjz are captured from them when the grid is tapped. The static gScale, chosen from the
 * scale images, is read by Gauge when it sizes its bars. The sensor is found in onCreate,
 * registered in onResume and unregistered in onStop. A toggled overlay of image buttons, tracked
 * by showmenu, is shown by the menu key or action item and hidden by clearMenuItem.
 */
package net.welronex.g_force;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GForce extends Activity implements SensorEventListener, OnClickListener {

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Latest raw readings: index 0 is the x axis and index 1 is the z axis (event.values[2]), not
	 * y.
	 */
	private float values[] = new float[2];
	private BallSurFaceView mSurFaceView;

	/**
	 * Static so Gauge.calcGauge can read it as the divisor for full-bar deflection; only 1, 2 or 3
	 * are ever assigned.
	 */
	static int gScale = 1;
	/**
	 * Zero-point offsets, 0 until the grid is first tapped; they are subtracted from every reading
	 * before drawing.
	 */
	private float adjx, adjz;

	private static final int MENU_SELECT_SCALE = Menu.NONE;
	private static final int MENU_SELECT_SETTINGS = MENU_SELECT_SCALE + 1;
	private static final int MENU_SELECT_EXIT = MENU_SELECT_SETTINGS + 1;

	private ImageView bgimageView;
	private ImageView grimageView;
	private ImageView x1, x2, x3;
	private ImageView settings,exit;
	private boolean showmenu = false;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, which is why it precedes the layout call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(android.view.Window.FEATURE_ACTION_BAR);
		}
		setContentView(R.layout.activity_gforce);

		bgimageView = findViewById(R.id.bg);
		grimageView = findViewById(R.id.grid);
		mSurFaceView = findViewById(R.id.BallSurFaceView);
		x1 = findViewById(R.id.x1);
		x2 = findViewById(R.id.x2);
		x3 = findViewById(R.id.x3);
		settings = findViewById(R.id.settings);
		exit = findViewById(R.id.exit);

		grimageView.setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer, mAccelerometer stays null and onResume skips registration, so the
		// ball is never redrawn from sensor data.
		if (sensors.size() > 0) {
			mAccelerometer = sensors.get(0);
		}

		adView = findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item;
		// Below API 11 no items are added, so the menu key path in onKeyDown is the only way to
		// open the overlay.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			// for API level 11 and above
			item = menu.add(Menu.NONE, MENU_SELECT_SCALE, Menu.NONE, "scale");
			item.setIcon(android.R.drawable.ic_menu_add);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item = menu.add(Menu.NONE, MENU_SELECT_SETTINGS, Menu.NONE, "settings");
			item.setIcon(android.R.drawable.ic_menu_manage);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item = menu.add(Menu.NONE, MENU_SELECT_EXIT, Menu.NONE, "exit");
			item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SELECT_SCALE:
			// This action item toggles only the three scale images; settings and exit stay hidden
			// and unclickable.
			if (showmenu) {
				clearMenuItem();
				showmenu = false;
			} else if (!showmenu) {
				x1.setOnClickListener(this);
				x2.setOnClickListener(this);
				x3.setOnClickListener(this);
				x1.setImageResource(R.drawable.x1);
				x2.setImageResource(R.drawable.x2);
				x3.setImageResource(R.drawable.x3);
				showmenu = true;
			}
			break;
		case MENU_SELECT_SETTINGS:
			Intent mainIntent = new Intent(GForce.this, SetupScreen.class);
			GForce.this.startActivity(mainIntent);
			break;
		case MENU_SELECT_EXIT:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregisterListener in onStop; SENSOR_DELAY_GAME sets the event rate that
		// drives redraws.
		if (mAccelerometer != null) {
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering in onStop rather than onPause keeps the ball updating while the activity
		// is paused but still visible.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		adView.destroy();

		// Passing 0 clears the images so their drawables are no longer held by the views.
		bgimageView.setImageResource(0);
		grimageView.setImageResource(0);
		clearMenuItem();
		grimageView.setOnClickListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Unlike the action item, the menu key shows and enables all five overlay images.
			if (showmenu) {
				clearMenuItem();
				showmenu = false;
			} else if (!showmenu) {
				x1.setOnClickListener(this);
				x2.setOnClickListener(this);
				x3.setOnClickListener(this);
				settings.setOnClickListener(this);
				exit.setOnClickListener(this);
				x1.setImageResource(R.drawable.x1);
				x2.setImageResource(R.drawable.x2);
				x3.setImageResource(R.drawable.x3);
				settings.setImageResource(R.drawable.settings);
				exit.setImageResource(R.drawable.exit);
				showmenu = true;
			}

			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open overlay and only finishes the activity when none is shown.
			if (showmenu) {
				clearMenuItem();
				showmenu = false;
			} else if (!showmenu) {
				finish();
			}

			break;
		default:
			// Returning false lets the system handle every other key.
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grid:
			// Stores the current raw readings as the new zero; e.g. raw x 0.5, z 9.8 later draws
			// as 0, 0 until the next tap.
			adjx = values[0];
			adjz = values[1];

			Toast.makeText(getApplicationContext(), R.string.zero_point,
					Toast.LENGTH_LONG).show();
			break;

		case R.id.x1:
			gScale = 1;

			break;

		case R.id.x2:
			gScale = 2;

			break;

		case R.id.x3:
			gScale = 3;

			break;

		case R.id.settings:
			Intent mainIntent = new Intent(GForce.this, SetupScreen.class);
			GForce.this.startActivity(mainIntent);

			break;

		case R.id.exit:

			finish();
			break;

		}

		// Runs after every tap, including a grid tap, so the overlay always closes.
		clearMenuItem();
		showmenu = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			values[0] = event.values[0];
			values[1] = event.values[2];
			// Offsets are applied here, not in values, so a later grid tap captures raw readings
			// rather than already-adjusted ones.
			mSurFaceView.drawBall((values[0] - adjx), (values[1] - adjz));

		}
	}

	/**
	 * Removing listeners as well as images keeps the hidden, blank views from reacting to taps.
	 */
	public void clearMenuItem() {
		x1.setImageResource(0);
		x2.setImageResource(0);
		x3.setImageResource(0);
		settings.setImageResource(0);
		exit.setImageResource(0);
		x1.setOnClickListener(null);
		x2.setOnClickListener(null);
		x3.setOnClickListener(null);
		settings.setOnClickListener(null);
		exit.setOnClickListener(null);
	}

}
