package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

/**
 * A vehicle's fixed details as the server sends them: {"cid","vid","num","callsign","pidx","tags"}.
 */
public class VehicleInfo {
	public int mCompanyId;
	public int mVehicleId;
	public String mNum;
	public String mCallsign;
	public JSONObject mTags;
	int mProviderId;

	public VehicleInfo(JSONObject json) {
		mCompanyId = json.optInt("cid");
		mVehicleId = json.optInt("vid");
		mNum = json.optString("num");
		mCallsign = json.optString("callsign");
		mProviderId = json.optInt("pidx");
		mTags = json.optJSONObject("tags");
		if (mTags == null) {
			mTags = new JSONObject();
		}
	}

	public int getProviderId() {
		return mProviderId;
	}

	/**
	 * One key per company and vehicle pair: the company id in the high 32 bits, the vehicle id in
	 * the low ones.
	 */
	public static long toUniId(int companyId, int vehicleId) {
		return ((long) companyId << 32) | (vehicleId & 0xFFFFFFFFL);
	}
}
