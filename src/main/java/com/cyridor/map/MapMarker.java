/*
 * Wraps one Google Maps Marker behind the app's generic marker interface and passes each call
 * through to it. The only conversions are from separate latitude and longitude doubles to LatLng,
 * and from a Bitmap to a BitmapDescriptor. The constructor sets the wrapped marker, and no method
 * replaces it. MapHandler.addMarker creates these wrappers around the markers it adds.
 */
package com.cyridor.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cyridor.map.generic.MapMarkerInterface;

public class MapMarker implements MapMarkerInterface {

	private Marker marker;

	public MapMarker(Marker marker){
		this.marker = marker;
	}
	
	@Override
	public String getId() {
		return marker.getId();
	}

	@Override
	public void setVisible(boolean visible) {
		marker.setVisible(visible);
	}

	@Override
	public void setPosition(double latitude, double longitude) {
		marker.setPosition(new LatLng(latitude, longitude));		
	}

	@Override
	public void remove() {
		marker.remove();		
	}

	@Override
	public void setIcon(Bitmap image) {	
		// The bitmap is turned into a descriptor on every call.
		marker.setIcon(BitmapDescriptorFactory.fromBitmap(image));
	}

	/**
	 * The anchor is a fraction of the icon's size; (0.5, 1) pins the icon's bottom centre to the
	 * position.
	 */
	public void setAnchor(float anchorU, float anchorV) {
		marker.setAnchor(anchorU, anchorV);
	}

	@Override
	public void setTitle(String title) {
		marker.setTitle(title);
	}

	@Override
	public void setSnippet(String snippet) {
		marker.setSnippet(snippet);
	}

	@Override
	public double getPositionLongitude() {
		return marker.getPosition().longitude;
	}

	@Override
	public double getPositionLatitude() {
		return marker.getPosition().latitude;
	}

	@Override
	public void hideInfoWindow() {
		marker.hideInfoWindow();
	}

	@Override
	public boolean isVisible() {		
		return marker.isVisible();
	}
	

}
