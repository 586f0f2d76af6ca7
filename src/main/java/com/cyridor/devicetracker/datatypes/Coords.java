package com.cyridor.devicetracker.datatypes;

/**
 * A position in degrees. The constructor takes longitude first. A Coords made with no arguments
 * holds no position and is not valid until both values are set.
 */
public class Coords {
	public double lon;
	public double lat;

	public Coords() {
		this(Double.NaN, Double.NaN);
	}

	public Coords(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public boolean isValid() {
		return Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
	}
}
