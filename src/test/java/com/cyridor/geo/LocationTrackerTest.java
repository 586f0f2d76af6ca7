/*
 * Feeds simulated GPS and network fixes through Robolectric's location manager shadow into the
 * app's location tracker and checks which fix it keeps, the fix quality it reports, and what its
 * listener hears. The fix helper advances the main looper two seconds before each fix and drains
 * it afterwards, so each fix has a later elapsed time and is delivered before the next assertion.
 * Listeners drive delivery: while one is registered the tracker takes updates, and after removal
 * only a requested single update gets through.
 */
package com.cyridor.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyridor.app.base.CyriDorAppBase;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final LocationManager mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	private final ArrayList<String> mHeard = new ArrayList<String>();

	/**
	 * A fix from the provider, a few seconds after the previous one.
	 */
	private void fix(String provider, double lat, float accuracy, long time) {
		// Advances the shadow clock so this fix's elapsed time is later than the previous one's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setAccuracy(accuracy);
		l.setTime(time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(mManager).simulateLocation(l);
		// Drains the looper so listener callbacks have run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gpsAndNetworkFixesAreCombinedWhileListenersAreRegistered() {
		LocationTracker tracker = ((CyriDorAppBase) mContext).getLocationTracker();
		assertEquals(LocationTracker.FIX_QUALITY_NONE, tracker.getFixQuality());
		LocationTracker.Listener listener = new LocationTracker.Listener() {
			@Override
			public void onLocationChanged(Location location) {
				mHeard.add(location.getProvider() + " " + location.getLatitude());
			}

			@Override
			public void onProviderChanged() {
				mHeard.add("provider");
			}
		};
		// The network provider is enabled before the listener registers.
		shadowOf(mManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		tracker.addListener(listener);

		// A GPS fix with 20 m accuracy is rated strong.
		fix(LocationManager.GPS_PROVIDER, 41.1, 20, 100000);
		assertEquals(LocationTracker.FIX_QUALITY_STRONG, tracker.getFixQuality());
		// A network fix less than 120 s newer does not replace GPS.
		fix(LocationManager.NETWORK_PROVIDER, 41.2, 500, 200000);
		// The listener hears the kept fix on each update, so the rejected network fix makes it
		// hear the GPS fix a second time.
		assertEquals("[gps 41.1, gps 41.1]", mHeard.toString());
		// At 400000 the network fix is 300 s newer than the GPS fix at 100000, so it replaces it
		// and quality falls to weak.
		fix(LocationManager.NETWORK_PROVIDER, 41.3, 500, 400000);
		assertEquals("network", tracker.getLastKnownLocation().getProvider());
		assertEquals(LocationTracker.FIX_QUALITY_WEAK, tracker.getFixQuality());
		// A GPS fix with 80 m accuracy replaces the network fix but is rated only weak, unlike the
		// 20 m one.
		fix(LocationManager.GPS_PROVIDER, 41.4, 80, 450000);
		assertEquals(41.4, tracker.getLastKnownLocation().getLatitude(), 0);
		assertEquals(LocationTracker.FIX_QUALITY_WEAK, tracker.getFixQuality());
		// Index 1 gives the newest kept fix time and index 2 the previous one; index 3 yields 0
		// here.
		assertEquals(450000, tracker.getFixTimestamp(1));
		assertEquals(400000, tracker.getFixTimestamp(2));
		assertEquals(0, tracker.getFixTimestamp(3));

		// Disabling GPS reaches the listener as a provider change once the looper is drained.
		shadowOf(mManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mHeard.contains("provider"));
		assertFalse(tracker.isGPSEnabled());
		assertTrue(tracker.isNetworkEnabled());
		shadowOf(mManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		tracker.removeListener(listener);
		mHeard.clear();
		// With no listener left this fix is not taken in, so the last location stays at 41.4.
		fix(LocationManager.GPS_PROVIDER, 41.5, 20, 500000);
		assertEquals(41.4, tracker.getLastKnownLocation().getLatitude(), 0);

		// A single update arrives even with no listener.
		tracker.requestNewLocation();
		fix(LocationManager.GPS_PROVIDER, 41.6, 20, 600000);
		assertEquals(41.6, tracker.getLastKnownLocation().getLatitude(), 0);
		assertTrue(mHeard.isEmpty());
		// Clearing leaves a placeholder location whose provider is "none" rather than no location.
		tracker.clearLastKnownLocation();
		assertEquals("none", tracker.getLastKnownLocation().getProvider());
	}
}
