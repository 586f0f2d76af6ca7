/*
 * Describes the operations a map backend must offer so screens can drive any map the same way:
 * setup through one of two initMap overloads, camera movement and reading, markers, route
 * polylines, gesture and control toggles, and user location. Events flow outward through the
 * MapListener registered with setListener. notifyListener takes the same event and parameter map
 * as MapListener.onMapEvent, so an implementation can pass them straight through.
 */
package com.cyridor.map.generic;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyridor.app.base.activity.map.RoutePolyline;
import com.cyridor.app.base.fragment.maps.TouchableWrapper.TouchWrapperEventListener;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.devicetracker.datatypes.FixBounds;
import com.cyridor.map.MapInfoAdapter;
import com.cyridor.map.MapMarker;

import java.util.ArrayList;
import java.util.HashMap;

public interface MapInterface{
    
	void notifyListener(MapEvent event, HashMap<String,Object> params);
	
	void setListener(MapListener listener);

	void setInfoWindowAdapter(MapInfoAdapter adapter); 

	void setZoomControlsEnabled(boolean visible);

	MapMarker addMarker(double lat, double lng);

	MapMarker addMarker(double lat, double lng, int drawableId);

	void clearSelection();

	/**
	 * Takes the corners of a latitude and longitude box; the minimum values come before the
	 * maximum values.
	 */
	void moveCameraToBounds(double minLat, double minLng, double maxLat, double maxLng);

	void moveCamera(double lat, double lng, int zoom, int bearing);

	double getCameraLatitude();

	double getCameraLongitude();

	FixBounds getFixBounds();

	void setPadding(int l, int t, int r, int b);

	void setGesturesEnabled(boolean enabled);

	void setCompassEnabled(boolean visible);
	
	void setTiltGesturesEnabled(boolean enabled);

	void setRotateGesturesEnabled(boolean enabled);

	/**
	 * Either a whole RoutePolyline or just its list of Coords can be supplied as the target route.
	 */
	void setTargetPolyline(RoutePolyline pl);

	void setTargetPolylinePoints(ArrayList<Coords> points);
	
	void setMyLocationEnabled(boolean enabled);

	void setMyLocationButtonEnabled(boolean enabled);
    
	Coords getUserLocation();
	
	void refresh();

    /**
     * Only this overload takes a TouchWrapperEventListener, so it is the one to use when raw touch
     * events are needed.
     */
    void initMap(Context context, FragmentManager fm, int mapId, TouchWrapperEventListener listener);

    void initMap(FragmentActivity activity, int mapId);

	void zoomIn();

	void zoomOut();
	
}
