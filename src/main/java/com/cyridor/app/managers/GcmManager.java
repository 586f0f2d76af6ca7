package com.cyridor.app.managers;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push registration the server needs to notify this app: its package and the device's push
 * token, kept in the app's preferences (empty until one is registered).
 */
public class GcmManager {
	private Context mContext;

	public GcmManager(Context context) {
		mContext = context;
	}

	public JSONObject getAppNotifyJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", "gcm");
		json.put("app", mContext.getPackageName());
		json.put("token", mContext.getSharedPreferences(GcmManager.class.getName(), Context.MODE_PRIVATE).getString("token", ""));
		return json;
	}
}
