package com.cyridor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

	/**
	 * Date and time of day of a moment in ms, in the device's time zone, e.g. "17 Dec 2026 14:05".
	 */
	public static String jobWhenStringDate(long ms) {
		return new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(new Date(ms));
	}
}
