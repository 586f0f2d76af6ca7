package com.cyridor.services;

import org.json.JSONObject;

/**
 * Receives on the sender's Handler thread either the parsed reply or the reason a request failed:
 * the HTTP status, or 0 when no reply arrived or it was not JSON.
 */
public interface ResponseListener {
	void onResponseReceived(String method, Object userData, JSONObject response);

	void onRequestFailed(String method, Object userData, int reasonCode);
}
