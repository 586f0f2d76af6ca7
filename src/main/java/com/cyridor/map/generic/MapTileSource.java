/*
 * Tile providers a map can be set up with, including an option for none.
 */
package com.cyridor.map.generic;

public enum MapTileSource {
	NONE,
	HERE,
	OSM,
}
