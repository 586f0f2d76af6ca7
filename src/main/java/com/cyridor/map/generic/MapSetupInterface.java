/*
 * Single entry point for preparing a map backend for a given tile source.
 */
package com.cyridor.map.generic;

import android.app.Activity;
import android.content.Context;

public interface MapSetupInterface {
	void setup(Activity activity, Context context, MapTileSource source);
}
