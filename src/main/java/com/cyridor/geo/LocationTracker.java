/*
 * Tracks the device position from the GPS and network providers and forwards the chosen fix to
 * registered listeners. The constructor seeds both provider slots from the LocationManager's last
 * known fixes. Updates then arrive through onLocationChanged, updateLastKnownLocation picks GPS or
 * network by timestamp, and setLastKnowLocation stores that fix, grades the fix quality and
 * notifies listeners. Provider updates are requested when the first listener is added and are
 * removed once the listener list becomes empty.
 */
package com.cyridor.geo;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.cyridor.devicetracker.datatypes.Coords;

import java.util.ArrayList;
import java.util.List;

public class LocationTracker implements LocationListener {

	public static final int FIX_QUALITY_STRONG = 0;
	public static final int FIX_QUALITY_WEAK = 1;
	public static final int FIX_QUALITY_NONE = 2;

	private int mFixQuality = FIX_QUALITY_NONE;

	private boolean mRunning = false;
	private List<Listener> mListeners = new ArrayList<Listener>();
	private android.location.Location mGPSLocation = null;
	private android.location.Location mNetworkLocation = null;
	/**
	 * Starts as an empty location with provider "none" and is replaced whenever a real fix is
	 * available. It is never null.
	 */
	private android.location.Location mLastKnownLocation = null;
	private LocationManager mLocationManager;
	private Context context;

	public LocationTracker(Context ctx, Coords initialLocation) {
		context = ctx;
		mLastKnownLocation = new android.location.Location("none");
		if (initialLocation != null) {
			mLastKnownLocation.setLatitude(initialLocation.lat);
			mLastKnownLocation.setLongitude(initialLocation.lon);
		}

		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(false) also lists disabled providers, so their stale last fixes still serve
		// as a starting point.
		List<String> providers = mLocationManager.getProviders(false);
		for (String provider : providers) {
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				mGPSLocation = mLocationManager.getLastKnownLocation(provider);
			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				mNetworkLocation = mLocationManager.getLastKnownLocation(provider);
			}
		}
		// Replaces the initial location with a provider fix if either slot has one. No listeners
		// exist yet, so nothing is notified.
		updateLastKnownLocation();
	}

	public int getFixQuality() {
		return mFixQuality;
	}

	/**
	 * Milliseconds since the fix time, measured against the wall clock.
	 */
	public long getLocationAge(android.location.Location l) {
		return System.currentTimeMillis() - l.getTime();
	}

	private void start() {
		// mRunning prevents registering twice. Updates are requested every 1000 ms with no minimum
		// distance.
		if (!mRunning) {
			List<String> providers = mLocationManager.getProviders(false);
			for (String provider : providers) {
				if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
					mLocationManager.requestLocationUpdates(provider, 1000, 0, this);
				}
			}
			mRunning = true;
		}
	}

	private void stop() {
		mLocationManager.removeUpdates(this);
		mRunning = false;
	}

	public void onClose() {
		// Unlike stop, this leaves mRunning set, so a later start does not request updates again.
		mLocationManager.removeUpdates(this);
	}

	public android.location.Location getLastKnownLocation() {
		return mLastKnownLocation;
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			mGPSLocation = location;
		} else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
			mNetworkLocation = location;
		}
		updateLastKnownLocation();

	}

	public boolean isGPSEnabled() {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Reports false only when the provider is reported disabled. If the check throws, the
			// error is logged and true is returned.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			BugSenseHandler.sendExceptionMessage("msg", "failed to verify GPS status", e);
		}
		return true;
	}

	public boolean isNetworkEnabled() {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			BugSenseHandler.sendExceptionMessage("msg", "failed to verify GPS status", e);
		}
		return true;
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Only disabling is forwarded to listeners; enable and status callbacks do nothing.
		notifyProviderChanged();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public static interface Listener {
		public void onLocationChanged(android.location.Location location);

		public void onProviderChanged();
	}

	public void addListener(Listener l) {
		// Duplicates are ignored. The first listener added triggers start, and later ones find it
		// already running.
		if (!mListeners.contains(l)) {
			mListeners.add(l);
			start();
		}
	}

	public void removeListener(Listener l) {
		mListeners.remove(l);
		if (mListeners.isEmpty()) {
			stop();
		}
	}

	private void notifyLocationChanged() {
		for (Listener l : mListeners) {
			l.onLocationChanged(mLastKnownLocation);
		}
	}

	private void notifyProviderChanged() {
		for (Listener l : mListeners) {
			l.onProviderChanged();
		}
	}

	private void updateLastKnownLocation() {
		if (mGPSLocation != null && mNetworkLocation != null) {
			int THRESHOLD = 120;
			// delta is how many whole seconds the network fix is newer than the GPS fix. GPS wins
			// unless the network fix is at least 120 s newer: with GPS at 0 s, a network fix at
			// 150 s is chosen, while one at 90 s loses to GPS.
			long delta = (mNetworkLocation.getTime() - mGPSLocation.getTime()) / 1000;
			if (delta < THRESHOLD) {
				setLastKnowLocation(mGPSLocation);
			} else {
				setLastKnowLocation(mNetworkLocation);
			}
		} else if (mGPSLocation != null) {
			setLastKnowLocation(mGPSLocation);
		} else if (mNetworkLocation != null) {
			setLastKnowLocation(mNetworkLocation);
		}
	}

	private void setLastKnowLocation(android.location.Location location) {
		if (location != null) {
			mLastKnownLocation = location;
			// A strong fix needs a GPS fix with reported accuracy under 50 m. Network fixes and
			// GPS fixes without accuracy are graded weak.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER) && location.hasAccuracy()) {
				if (location.getAccuracy() < 50) {
					mFixQuality = FIX_QUALITY_STRONG;
				} else {
					mFixQuality = FIX_QUALITY_WEAK;
				}
			} else {
				mFixQuality = FIX_QUALITY_WEAK;
			}
			// Listeners are notified on every stored fix, even when the position is unchanged.
			notifyLocationChanged();
		}
	}

	public void clearLastKnownLocation() {
		// Only the published location is reset. The stored GPS and network fixes and the fix
		// quality remain, so the next update restores a real position.
		mLastKnownLocation = new android.location.Location("none");
		notifyLocationChanged();
	}

	public void requestNewLocation() {
		// Asks for one GPS fix. With a null looper the callback arrives on the calling thread's
		// looper, in onLocationChanged.
		mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
	}

	public long getFixTimestamp(int fixQuality) {
		// Stays 0 when neither applicable fix exists or when the quality value is anything else.
		long fixTimeStamp = 0;
		// 1: GPS fix time, falling back to the network fix; 2: network fix time
		switch (fixQuality) {
		case 1:
			if (mGPSLocation != null) {
				fixTimeStamp = mGPSLocation.getTime();
				break;
			}
		case 2:
			if (mNetworkLocation != null) {
				fixTimeStamp = mNetworkLocation.getTime();
				break;
			}
		default:
			break;
		}
		return fixTimeStamp;
	}
}
