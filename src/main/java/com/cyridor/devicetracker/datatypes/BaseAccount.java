package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

/**
 * A company account the client may book on: {"id","cid","name"}.
 */
public class BaseAccount {
	public int mCompanyId;

	public BaseAccount(JSONObject json) {
		mCompanyId = json.optInt("cid");
	}
}
