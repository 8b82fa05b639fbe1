/*
 * Runs as a JUnit test so that Robolectric supplies the Android classes. Host.launch sets up the
 * sensor and surface first. The readings are then sent in order, so the saved screen shows the
 * state after the last one.
 */
package net.welronex.g_force;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric, the Android host here. It launches the manifest's
 * launcher activity, sends each reading of -Dreadings="x,y,z x,y,z ..." as an accelerometer event
 * and writes the screen to target/gforce.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Host.launch().get();
		// Readings are split on whitespace and each one on commas. A reading with fewer than three
		// numbers throws ArrayIndexOutOfBoundsException. The default is a single reading at rest.
		for (String reading : System.getProperty("readings", "0,9.8,0").trim().split("\\s+")) {
			String[] v = reading.split(",");
			Host.send(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
		}
		// The path is relative to the working directory, and target must already exist or opening
		// the stream fails.
		File png = new File("target/gforce.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Host.screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
