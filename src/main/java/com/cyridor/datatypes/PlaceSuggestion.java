/*
 * Turns a place the client proposes into a JSON object with name, address, lat and lon.
 */
package com.cyridor.datatypes;

import com.cyridor.devicetracker.datatypes.Coords;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place the client proposes to add.
 */
public class PlaceSuggestion {
	public String mName;
	public String mAddress;
	public Coords mLocation;

	public PlaceSuggestion(String name, String address, Coords location) {
		mName = name;
		mAddress = address;
		mLocation = location;
	}

	/**
	 * mLocation must be set; org.json rejects a NaN coordinate, such as one left by new Coords(),
	 * with a JSONException.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", mName);
		json.put("address", mAddress);
		json.put("lat", mLocation.lat);
		json.put("lon", mLocation.lon);
		return json;
	}
}
