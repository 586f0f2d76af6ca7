package com.cyridor.app.managers;

import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.devicetracker.datatypes.VehicleInfo;

/**
 * The booking the client is putting together: the pickup point and the vehicle picked on the map.
 */
public class BookingManager {
	Coords mPickup;
	VehicleInfo mVehicle;

	public void setPickup(Coords pickup) {
		mPickup = pickup;
	}

	public void setVehicle(VehicleInfo vehicle) {
		mVehicle = vehicle;
	}

	public void clear() {
		mPickup = null;
		mVehicle = null;
	}
}
