/*
 * Callback contract through which map events and their parameters reach client code.
 */
package com.cyridor.map.generic;

import java.util.HashMap;

public interface MapListener {
	public void onMapEvent(MapEvent event, HashMap<String,Object> params);
}
