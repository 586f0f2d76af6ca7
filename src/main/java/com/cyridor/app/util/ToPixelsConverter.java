package com.cyridor.app.util;

import android.content.Context;
import android.util.TypedValue;

public class ToPixelsConverter {

	/**
	 * Density-independent pixels to whole screen pixels for the context's display.
	 */
	public static int convertDip(Context context, int dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}
}
