/*
 * Reads places from server JSON, one object at a time or a whole array at once.
 */
package com.cyridor.datatypes;

import com.cyridor.devicetracker.datatypes.Coords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named place: {"id","name","address","lat","lon"}.
 */
public class Place {
	public long mId;
	public String mName;
	public String mAddress;
	public Coords mLocation;

	public Place(JSONObject json) {
		mId = json.optLong("id");
		mName = json.optString("name");
		mAddress = json.optString("address");
		// A missing lat or lon gives NaN, which fails Coords.isValid; Coords takes longitude
		// first.
		mLocation = new Coords(json.optDouble("lon"), json.optDouble("lat"));
	}

	public static Place[] fromJSONArray(JSONArray json) throws JSONException {
		// Any entry that is not an object makes the whole conversion throw.
		Place[] places = new Place[json.length()];
		for (int i = 0; i < places.length; i++) {
			places[i] = new Place(json.getJSONObject(i));
		}
		return places;
	}
}
