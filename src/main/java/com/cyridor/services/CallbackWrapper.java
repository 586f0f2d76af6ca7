/*
 * Binds a method name and caller data to a ResponseListener, so AsyncSender can report either
 * outcome with a single call.
 */
package com.cyridor.services;

import org.json.JSONObject;

/**
 * Carries a request's method name and user data to its listener.
 */
public class CallbackWrapper {
	private final String mMethod;
	private final Object mUserData;
	private final ResponseListener mListener;

	public CallbackWrapper(String method, Object userData, ResponseListener listener) {
		mMethod = method;
		mUserData = userData;
		mListener = listener;
	}

	/**
	 * Package-private: AsyncSender calls it on the Handler's thread.
	 */
	void onResponse(JSONObject response) {
		mListener.onResponseReceived(mMethod, mUserData, response);
	}

	void onFailure(int reasonCode) {
		mListener.onRequestFailed(mMethod, mUserData, reasonCode);
	}
}
