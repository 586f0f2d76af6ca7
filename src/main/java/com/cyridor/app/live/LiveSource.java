/*
 * Supplies what VehicleItemMap reads on each refresh: the current vehicle locations, vehicle and
 * company info looked up by id, and the image source used to build marker bitmaps.
 */
package com.cyridor.app.live;

import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.VehicleLocation;
import com.cyridor.live.LiveImageSource;

import java.util.ArrayList;

public interface LiveSource {
	public VehicleInfo getVehicleInfo(int companyId, int vehicleId);
	public VehicleInfoMap.CompanyInfo getCompanyInfo(int companyId);
	public ArrayList<VehicleLocation> getVehicleLocations();
	public LiveImageSource getImageSource();
}
