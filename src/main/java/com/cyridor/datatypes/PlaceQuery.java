package com.cyridor.datatypes;

import com.cyridor.devicetracker.datatypes.Coords;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a place request asks for: a text to match and an optional position near which to look.
 */
public class PlaceQuery {
	public String mText;
	public Coords mLocation;

	public PlaceQuery(String text, Coords location) {
		mText = text;
		mLocation = location;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("text", mText);
			if (mLocation != null && mLocation.isValid()) {
				json.put("lat", mLocation.lat);
				json.put("lon", mLocation.lon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
