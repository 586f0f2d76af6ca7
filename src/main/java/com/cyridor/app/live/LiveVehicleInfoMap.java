/*
 * Works like the assigned-vehicle map but over LiveService. doGetVehicleInfos requests info for
 * the given ids with this object as the listener. A GET_VEHICLEINFOS reply is merged through the
 * inherited updateVehicleInfos, while a failure clears the pending set and its dirty flag.
 */
package com.cyridor.app.live;

import android.os.Handler;

import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.devicetracker.protocol.json.JSONLiveInterface;
import com.cyridor.services.LiveService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LiveVehicleInfoMap extends VehicleInfoMap implements JSONResponseListener {
	LiveService mLiveService;
	
    Handler mHandler;
    
    /**
     * Creating the Handler needs a Looper on the calling thread.
     */
    public LiveVehicleInfoMap(NetErrorHandler netErrorHandler){
    	mHandler = new Handler();
    	mLiveService = new LiveService(netErrorHandler);
    }
    	
    @Override
    public void handleSuccess(String methodName, Object parentData, JSONObject response) {
    	switch(JSONLiveInterface.Method.getFromName(methodName)){
			case GET_VEHICLEINFOS:
				updateVehicleInfos(response);
				break;
			default:
				break;    		
    	}

    }
    
    @Override
    protected void doGetVehicleInfos(HashMap<Integer, ArrayList<Integer>> uids){
    	// Replies arrive through handleSuccess or handleFailure on this object.
    	mLiveService.doGetVehicleInfos(uids, this);
    }

    @Override
    public int handleFailure(String methodName, Object parentData, int code) {
    	switch(JSONLiveInterface.Method.getFromName(methodName)){
			case GET_VEHICLEINFOS:
				mPendingVehicleInfos.clear();
				mPendingDirty = false;
				break;
			default:
				break;    		
    	}
        // Returns the incoming error code unchanged.
        return code;
    }

}
