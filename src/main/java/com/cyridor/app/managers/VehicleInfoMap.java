package com.cyridor.app.managers;

import android.os.Handler;
import android.os.Looper;

import com.cyridor.devicetracker.datatypes.VehicleInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cache of vehicle and company infos. Vehicles not yet known are queued in mPendingVehicleInfos and
 * the queue goes out as one request once the current run of lookups is done. While it is in flight
 * (mPendingDirty) nothing more is sent; its answer empties the queue, so vehicles still unknown are
 * asked for again on their next lookup.
 */
public abstract class VehicleInfoMap {

	public static class CompanyInfo {
		public String mDisplayName;
	}

	protected HashMap<Long, VehicleInfo> mVehicleInfos = new HashMap<Long, VehicleInfo>();
	protected HashMap<Integer, CompanyInfo> mCompanyInfos = new HashMap<Integer, CompanyInfo>();
	protected HashMap<Integer, ArrayList<Integer>> mPendingVehicleInfos = new HashMap<Integer, ArrayList<Integer>>();
	protected boolean mPendingDirty = false;

	private final Handler mFlushHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFlush = new Runnable() {
		@Override
		public void run() {
			doGetVehicleInfos(mPendingVehicleInfos);
		}
	};

	protected abstract void doGetVehicleInfos(HashMap<Integer, ArrayList<Integer>> uids);

	/**
	 * Returns the cached info, or null after queueing the vehicle for the next request.
	 */
	public VehicleInfo getVehicleInfo(int companyId, int vehicleId) {
		VehicleInfo info = mVehicleInfos.get(VehicleInfo.toUniId(companyId, vehicleId));
		if (info == null) {
			ArrayList<Integer> ids = mPendingVehicleInfos.get(companyId);
			if (ids == null) {
				ids = new ArrayList<Integer>();
				mPendingVehicleInfos.put(companyId, ids);
			}
			if (!ids.contains(vehicleId)) {
				ids.add(vehicleId);
			}
			if (!mPendingDirty) {
				mPendingDirty = true;
				mFlushHandler.post(mFlush);
			}
		}
		return info;
	}

	public CompanyInfo getCompanyInfo(int companyId) {
		return mCompanyInfos.get(companyId);
	}

	/**
	 * Takes {"vehicles":[...],"companies":[{"cid","name"}]} into the caches and ends the pending
	 * request.
	 */
	public void updateVehicleInfos(JSONObject response) {
		JSONArray vehicles = response.optJSONArray("vehicles");
		for (int i = 0; vehicles != null && i < vehicles.length(); i++) {
			VehicleInfo info = new VehicleInfo(vehicles.optJSONObject(i));
			mVehicleInfos.put(VehicleInfo.toUniId(info.mCompanyId, info.mVehicleId), info);
		}
		JSONArray companies = response.optJSONArray("companies");
		for (int i = 0; companies != null && i < companies.length(); i++) {
			CompanyInfo company = new CompanyInfo();
			company.mDisplayName = companies.optJSONObject(i).optString("name");
			mCompanyInfos.put(companies.optJSONObject(i).optInt("cid"), company);
		}
		mPendingVehicleInfos.clear();
		mPendingDirty = false;
	}

	/**
	 * The company's display name when it is known, else the given default.
	 */
	public static String getCompanyName(VehicleInfo info, String defaultName, CompanyInfo companyInfo) {
		if (companyInfo != null && companyInfo.mDisplayName != null) {
			return companyInfo.mDisplayName;
		}
		return defaultName;
	}
}
