package com.cyridor.devicetracker.datatypes;

/**
 * A position in fixed point: degrees times 1E6, longitude first.
 */
public class FixCoords {
	public int mLon;
	public int mLat;

	public FixCoords() {
	}

	public FixCoords(int lon, int lat) {
		mLon = lon;
		mLat = lat;
	}

	public Coords toCoords() {
		return new Coords(mLon / 1E6, mLat / 1E6);
	}
}
