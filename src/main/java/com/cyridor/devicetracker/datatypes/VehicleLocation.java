package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A vehicle's position from the array [cid, vid, lon, lat], the position given in 1E6 degrees as an
 * offset from base.
 */
public class VehicleLocation {
	public int mCompanyId;
	public int mVehicleId;
	public FixCoords mLocation;

	public VehicleLocation(JSONArray json, FixCoords base) throws JSONException {
		mCompanyId = json.getInt(0);
		mVehicleId = json.getInt(1);
		mLocation = new FixCoords(base.mLon + json.getInt(2), base.mLat + json.getInt(3));
	}
}
