/*
 * Names the kinds of events a map implementation reports to its listener.
 */
package com.cyridor.map.generic;

public enum MapEvent {
	INIT_MAP_FAILED,
	INIT_MAP_SUCCESS,
	MARKER_CLICKED,
	CAMERA_CHANGED,
	TOUCH_START,
	TOUCH_STOP,
	TOUCH_MOVED
}
