package com.cyridor.services;

import com.cyridor.devicetracker.protocol.json.JSONBookerInterface.Method;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's bookings: the active job and the vehicles assigned to it.
 */
public class BookerService extends JSONService {

	public BookerService(NetErrorHandler netErrorHandler) {
		super(netErrorHandler, "/TaxiServer/Booker");
	}

	public void getAssignedVehicleInfos(HashMap<Integer, ArrayList<Integer>> uids, JSONResponseListener listener) {
		try {
			call(Method.GET_ASSIGNEDVEHICLEINFOS.getName(), uidsToJSON(uids), listener, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the job's state since the timestamp of the last answer.
	 */
	public void getActiveJob(long jobId, long timestamp, JSONResponseListener listener) {
		try {
			call(Method.GET_ACTIVEJOB.getName(), new JSONObject().put("jobid", jobId).put("ts", timestamp), listener, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
