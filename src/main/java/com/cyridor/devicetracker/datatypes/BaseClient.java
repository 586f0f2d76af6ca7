/*
 * Holds the client's first and last name as read from JSON.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

/**
 * The client's profile.
 */
public class BaseClient {
	public String mFirstName = "";
	public String mLastName = "";

	public void fromJSON(JSONObject json) {
		// Absent names become empty strings, never null.
		mFirstName = json.optString("first_name");
		mLastName = json.optString("last_name");
	}
}
