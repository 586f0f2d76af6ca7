/*
 * Fetches vehicle info for assigned vehicles through BookerService and feeds the JSON replies back
 * into the inherited VehicleInfoMap store. doGetVehicleInfos sends the request with this object as
 * the listener. The service then calls handleSuccess or handleFailure with the method name, and
 * only GET_ASSIGNEDVEHICLEINFOS replies are acted on.
 */
package com.cyridor.app.live;

import android.os.Handler;

import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.devicetracker.protocol.json.JSONBookerInterface;
import com.cyridor.services.BookerService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AssignedVehicleInfoMap extends VehicleInfoMap implements JSONResponseListener {
	BookerService mBookerService;
	
    Handler mHandler;
    
    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be constructed on
     * a thread that has one, such as the main thread.
     */
    public AssignedVehicleInfoMap(NetErrorHandler netErrorHandler){
    	mHandler = new Handler();
    	mBookerService = new BookerService(netErrorHandler);
    }
    	
    @Override
    public void handleSuccess(String methodName, Object parentData, JSONObject response) {
        switch (JSONBookerInterface.Method.getFromName(methodName)){
            case GET_ASSIGNEDVEHICLEINFOS:
            	updateVehicleInfos(response);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doGetVehicleInfos(HashMap<Integer, ArrayList<Integer>> uids){
    	// This object is passed as the listener, so the reply comes back through handleSuccess or
    	// handleFailure below.
    	mBookerService.getAssignedVehicleInfos(uids,this);
    }

    @Override
    public int handleFailure(String methodName, Object parentData, int code) {
        switch (JSONBookerInterface.Method.getFromName(methodName)){
            case GET_ASSIGNEDVEHICLEINFOS:
                // A failed fetch clears the pending requests and their dirty flag.
                mPendingVehicleInfos.clear();
                mPendingDirty = false;
                break;
            default:
                break;
        }
        // The error code is handed back unchanged.
        return code;
    }

    public class CompanyInfo {
    	public String mDisplayName;
    	public CompanyInfo(){
    	}
    }

}
