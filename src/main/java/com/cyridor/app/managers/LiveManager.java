/*
 * Runs a self-rescheduling poll through a main-looper Handler. activate sends a request at once,
 * and each reply, success or failure, posts the next one UPDATE_INTERVAL later, so one request
 * follows another instead of running on a fixed timer. A successful reply replaces the whole
 * location list and then notifies every subscriber.
 */
package com.cyridor.app.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyridor.app.live.LiveSource;
import com.cyridor.app.live.LiveVehicleInfoMap;
import com.cyridor.devicetracker.datatypes.FixBounds;
import com.cyridor.devicetracker.datatypes.FixCoords;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.VehicleLocation;
import com.cyridor.devicetracker.protocol.json.JSONLiveInterface;
import com.cyridor.live.LiveImageSource;
import com.cyridor.services.LiveService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * While active, asks the server for the vehicles inside the bounds every few seconds, keeps their
 * locations and tells its listeners (event 1) each time they arrive.
 */
public class LiveManager implements LiveSource, JSONResponseListener {
	public static final int LIVE_EVENT_UPDATED = 1;
	static final long UPDATE_INTERVAL = 5000;

	public interface LiveListener {
		void onLiveEvent(int event);
	}

	LiveService mLiveService;
	LiveVehicleInfoMap mVehicleInfoMap;
	LiveImageSource mImageSource;

	ArrayList<VehicleLocation> mVehicleLocations = new ArrayList<VehicleLocation>();
	ArrayList<LiveListener> mListeners = new ArrayList<LiveListener>();
	/**
	 * Read when each request is sent, so setBounds takes effect on the next poll.
	 */
	FixBounds mBounds = new FixBounds();
	boolean mActive = false;

	Handler mHandler = new Handler(Looper.getMainLooper());
	Runnable mRequest = new Runnable() {
		@Override
		public void run() {
			if (mActive) {
				mLiveService.getVehicleLocations(mBounds, LiveManager.this);
			}
		}
	};

	public LiveManager(Context context, NetErrorHandler netErrorHandler) {
		mLiveService = new LiveService(netErrorHandler);
		mVehicleInfoMap = new LiveVehicleInfoMap(netErrorHandler);
		mImageSource = new LiveImageSource(context);
	}

	public void setBounds(FixBounds bounds) {
		mBounds = bounds;
	}

	public void activate() {
		// A second activate while active is ignored, so it cannot start a second polling chain.
		if (!mActive) {
			mActive = true;
			mRequest.run();
		}
	}

	public void deactivate() {
		mActive = false;
		// Drops the queued request. A reply already in flight is ignored in handleSuccess and does
		// not reschedule, and scheduleRequest posts only while active.
		mHandler.removeCallbacks(mRequest);
	}

	private void scheduleRequest() {
		// Clearing first keeps at most one request queued, even if replies arrive twice.
		mHandler.removeCallbacks(mRequest);
		if (mActive) {
			mHandler.postDelayed(mRequest, UPDATE_INTERVAL);
		}
	}

	@Override
	public void handleSuccess(String methodName, Object parentData, JSONObject response) {
		// Replies to other methods return here without scheduling a new request.
		if (JSONLiveInterface.Method.getFromName(methodName) != JSONLiveInterface.Method.GET_VEHICLELOCATIONS || !mActive) {
			return;
		}
		try {
			JSONArray base = response.getJSONArray("base");
			// Each entry in vlocs is decoded relative to this base point.
			FixCoords baseCoords = new FixCoords(base.getInt(0), base.getInt(1));
			JSONArray vlocs = response.getJSONArray("vlocs");
			ArrayList<VehicleLocation> locations = new ArrayList<VehicleLocation>();
			for (int i = 0; i < vlocs.length(); i++) {
				locations.add(new VehicleLocation(vlocs.getJSONArray(i), baseCoords));
			}
			// Swapped in only after every entry has parsed. A JSONException keeps the previous
			// list and skips notification, but the next poll is still scheduled.
			mVehicleLocations = locations;
			// Iterates a copy, so a listener may subscribe or unsubscribe from inside onLiveEvent.
			for (LiveListener l : new ArrayList<LiveListener>(mListeners)) {
				l.onLiveEvent(LIVE_EVENT_UPDATED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		scheduleRequest();
	}

	@Override
	public int handleFailure(String methodName, Object parentData, int code) {
		scheduleRequest();
		// The code is returned unchanged, and the next poll is scheduled just as after a success.
		return code;
	}

	public void subscribe(LiveListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void unsubscribe(LiveListener l) {
		mListeners.remove(l);
	}

	@Override
	public VehicleInfo getVehicleInfo(int companyId, int vehicleId) {
		return mVehicleInfoMap.getVehicleInfo(companyId, vehicleId);
	}

	@Override
	public VehicleInfoMap.CompanyInfo getCompanyInfo(int companyId) {
		return mVehicleInfoMap.getCompanyInfo(companyId);
	}

	@Override
	public ArrayList<VehicleLocation> getVehicleLocations() {
		return mVehicleLocations;
	}

	@Override
	public LiveImageSource getImageSource() {
		return mImageSource;
	}
}
