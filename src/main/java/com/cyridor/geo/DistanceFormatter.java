package com.cyridor.geo;

import java.util.Locale;

public class DistanceFormatter {

	/**
	 * Whole metres below one kilometre ("350 m"), else kilometres with one decimal ("1.2 km").
	 */
	public static String distanceToString(float metres) {
		if (metres < 999.5f) {
			return Math.round(metres) + " m";
		}
		return String.format(Locale.US, "%.1f km", metres / 1000f);
	}
}
