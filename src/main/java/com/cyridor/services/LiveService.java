/*
 * Builds the request bodies for the live calls and hands each to JSONService.call under the Live
 * path with a null param, so replies reach the listener with a null param.
 */
package com.cyridor.services;

import com.cyridor.devicetracker.datatypes.FixBounds;
import com.cyridor.devicetracker.protocol.json.JSONLiveInterface.Method;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live vehicle positions and details.
 */
public class LiveService extends JSONService {

	public LiveService(NetErrorHandler netErrorHandler) {
		super(netErrorHandler, "/TaxiServer/Live");
	}

	public void doGetVehicleInfos(HashMap<Integer, ArrayList<Integer>> uids, JSONResponseListener listener) {
		try {
			// If building the uids body throws, the error is only printed and the listener is
			// never called.
			call(Method.GET_VEHICLEINFOS.getName(), uidsToJSON(uids), listener, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the vehicles inside the bounds, sent as {"min":[lon,lat],"max":[lon,lat]}.
	 */
	public void getVehicleLocations(FixBounds bounds, JSONResponseListener listener) {
		try {
			JSONObject json = new JSONObject();
			// Each corner is sent longitude first, then latitude.
			json.put("min", new JSONArray().put(bounds.mMin.mLon).put(bounds.mMin.mLat));
			json.put("max", new JSONArray().put(bounds.mMax.mLon).put(bounds.mMax.mLat));
			call(Method.GET_VEHICLELOCATIONS.getName(), json, listener, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
