package com.cyridor.web;

import org.json.JSONObject;

/**
 * Receives the replies of the JSON services. handleFailure gets the server's error code, or 0 when
 * the reply did not arrive, and returns the code to report as a net error.
 */
public interface JSONResponseListener {
	void handleSuccess(String methodName, Object parentData, JSONObject response);

	int handleFailure(String methodName, Object parentData, int code);
}
