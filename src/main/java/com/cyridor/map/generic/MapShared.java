/*
 * Static state that all map code in the process shares, including the currently selected vehicle
 * marker.
 */
package com.cyridor.map.generic;

public class MapShared {
	public static boolean fixedSizeVehicles = false;
	public static long selectedVehicleUid;
	public static MapMarkerInterface selectedVehicle = null;
	public static boolean markerTypeVehicles = false;
}
