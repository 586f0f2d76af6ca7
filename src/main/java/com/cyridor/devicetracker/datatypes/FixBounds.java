package com.cyridor.devicetracker.datatypes;

/**
 * A box between two fixed point corners, the smaller longitude and latitude in mMin.
 */
public class FixBounds {
	public FixCoords mMin = new FixCoords();
	public FixCoords mMax = new FixCoords();
}
