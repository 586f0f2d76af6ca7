/*
 * Opens the map screen under Robolectric with native graphics and feeds it one GPS fix. It then
 * runs the main looper for about twelve seconds in 100 ms steps, with real sleeps between them, so
 * replies from the stub server on other threads get delivered. Finally it draws the window into a
 * bitmap, writes it as a PNG and prints how many vehicle locations the live manager holds.
 */
package com.cyridor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.activity.map.MapActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): a device with a GPS fix in Tbilisi runs the app's
 * launcher Activity against the stub server for a few seconds, then saves target/screenshot.png.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();

		// setupActivity takes the activity through resume, so the map is ready before the fix
		// arrives.
		Activity activity = Robolectric.setupActivity(MapActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.7151);
		fix.setLongitude(44.8271);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// 120 steps of 100 ms; real time and looper time both advance, because advancing only the
		// looper would not wait for the network threads.
		for (int i = 0; i < 120; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Vehicles in view: " + ((CyriDorAppBase) app).getLiveManager().getVehicleLocations().size()
				+ "; screenshot saved to target/screenshot.png");
	}
}
