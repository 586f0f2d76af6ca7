/*
 * Holds the client's recent places: getRecents sends the request with this manager as listener,
 * and handleSuccess turns the answer's array into Place objects.
 */
package com.cyridor.app.managers;

import com.cyridor.datatypes.Place;
import com.cyridor.services.ClientService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The places the client went to lately, fetched from the server.
 */
public class RecentManager implements JSONResponseListener {
	ClientService mClientService;
	/**
	 * Starts empty, never null, until the first answer arrives.
	 */
	Place[] mRecents = new Place[0];

	public RecentManager(NetErrorHandler netErrorHandler) {
		mClientService = new ClientService(netErrorHandler);
	}

	public void getRecents() {
		mClientService.getRecents(this);
	}

	@Override
	public void handleSuccess(String methodName, Object parentData, JSONObject response) {
		// A missing array or an entry that is not an object throws before the assignment, so the
		// previous places stay.
		try {
			mRecents = Place.fromJSONArray(response.getJSONArray("recents"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int handleFailure(String methodName, Object parentData, int code) {
		return code;
	}
}
