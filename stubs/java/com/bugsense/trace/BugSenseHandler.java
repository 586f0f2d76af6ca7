// Stand-in for the BugSense crash reporting service (can't be had here): reports go to the log.
package com.bugsense.trace;

import android.util.Log;

public class BugSenseHandler {
	public static void sendExceptionMessage(String key, String value, Exception exception) {
		Log.w("BugSense", key + ": " + value, exception);
	}
}
