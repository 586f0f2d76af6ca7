package com.cyridor.app.managers;

import com.cyridor.datatypes.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's favourite places, as the session brings them: {"places":[...]}.
 */
public class FavoritesManager {
	Place[] mFavorites = new Place[0];

	public void setFavoritesFromJSON(JSONObject favorites) throws JSONException {
		JSONArray places = favorites.optJSONArray("places");
		mFavorites = (places != null) ? Place.fromJSONArray(places) : new Place[0];
	}
}
