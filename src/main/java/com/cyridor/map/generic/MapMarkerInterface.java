/*
 * Lets code work with a placed map marker without depending on the map library behind it, through
 * its id, visibility, icon, position, title, snippet and info window.
 */
package com.cyridor.map.generic;

import android.graphics.Bitmap;

public interface MapMarkerInterface {
	public String getId();
	public void setVisible(boolean visible);
	public boolean isVisible();
	public void remove();
	public void setIcon(Bitmap bmp);
	public void setPosition(double lat, double lng);
	public void setTitle(String title);
	public void setSnippet(String snippet);
	/**
	 * Position is read back as separate latitude and longitude values, matching setPosition.
	 */
	public double getPositionLatitude();
	public double getPositionLongitude();
	public void hideInfoWindow();
}
