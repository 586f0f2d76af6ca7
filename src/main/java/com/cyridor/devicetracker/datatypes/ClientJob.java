package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

/**
 * One of the client's jobs: {"id","state",...}.
 */
public class ClientJob {
	public long mId;
	public String mState;

	public ClientJob(JSONObject json) {
		mId = json.optLong("id");
		mState = json.optString("state");
	}
}
