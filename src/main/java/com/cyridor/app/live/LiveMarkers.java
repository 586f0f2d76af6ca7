/*
 * Forwards marker and location refresh calls to a VehicleItemMap and drops the boolean that its
 * updateLocations returns.
 */
package com.cyridor.app.live;

import android.content.Context;

public class LiveMarkers{
	VehicleItemMap mVehicleMap;
	
	public LiveMarkers(VehicleItemMap vehicleMap){
		this.mVehicleMap = vehicleMap;
	}
	
	public void updateMarkers(Context context){
		mVehicleMap.updateMarkers(context);		
	}

	public void updateLocations(Context context){
		mVehicleMap.updateLocations(context);		
	}
}
