/*
 * Adapts a Google Maps instance, found inside a fragment, to the app's generic map interface.
 * initMap must run first. It looks the fragment up by id, attaches the touch listener, stores the
 * GoogleMap, sets two shared flags and reports success or failure through notifyListener. Until
 * then the handle is null, and most other methods do nothing or return a default. Events from
 * initMap and from the callbacks that initListeners registers all go to the one MapListener given
 * to setListener. The polyline made by setTargetPolyline is kept so that setTargetPolylinePoints
 * can reshape it and clearSelection can empty it.
 */
package com.cyridor.map;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.cyridor.app.base.activity.map.RoutePolyline;
import com.cyridor.app.base.fragment.maps.CustomSupportMapFragment;
import com.cyridor.app.base.fragment.maps.TouchableWrapper.TouchWrapperEventListener;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.devicetracker.datatypes.FixBounds;
import com.cyridor.map.generic.MapEvent;
import com.cyridor.map.generic.MapInterface;
import com.cyridor.map.generic.MapListener;
import com.cyridor.map.generic.MapShared;

import java.util.ArrayList;
import java.util.HashMap;

public class MapHandler implements MapInterface {

	private GoogleMap mGoogleMapHandle;
	private MapListener mMapListener;
	private Polyline mTargetPolyline;
	
	@Override
	public void initMap(FragmentActivity activity, int id) {
	}
	
	@Override
	public void initMap(Context context, FragmentManager fragmentManager, int id, TouchWrapperEventListener listener) {
		// The fragment with this id must be a CustomSupportMapFragment. Its touch view gets the
		// listener before the map is read.
		CustomSupportMapFragment mapFragment = (CustomSupportMapFragment) fragmentManager.findFragmentById(id);   
		mapFragment.getTouchView().setListener(listener);
		// getMap can return null, for example while Play services is not usable; that case is
		// reported as INIT_MAP_FAILED below.
		mGoogleMapHandle = mapFragment.getMap(); 
		
		// These shared flags are set whether or not a map was obtained.
		MapShared.fixedSizeVehicles = true; 
		MapShared.markerTypeVehicles = false;
		
		if (null == mGoogleMapHandle) {
			notifyListener(MapEvent.INIT_MAP_FAILED, null);
		}
		else {
			notifyListener(MapEvent.INIT_MAP_SUCCESS, null);
		}
	}
	
	/**
	 * Registers nothing while the handle is null, so call it after a successful initMap.
	 */
	public void initListeners() {
		if (mGoogleMapHandle != null) {
			mGoogleMapHandle.setOnMarkerClickListener(new OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("marker_id", marker.getId());
					notifyListener(MapEvent.MARKER_CLICKED, data);
					// Returning true consumes the click, so the map skips its default of centring
					// on the marker and opening its info window.
					return true;
				}
			});
			
			mGoogleMapHandle.setOnCameraChangeListener(new OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					notifyListener(MapEvent.CAMERA_CHANGED, null);
				}
			});
		}
	}


	@Override
	public void refresh() {
		
	}
	
	@Override
	public void moveCamera(double lat, double lng, int zoom, int bearing) {
		
		if (mGoogleMapHandle != null) {
			LatLng latLng = new LatLng(lat, lng);
			mGoogleMapHandle.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
			// Both updates apply at once without animation. The second, a full CameraPosition,
			// also carries the bearing.
			mGoogleMapHandle.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(latLng).zoom(zoom).bearing(bearing).build()));
		}
	}

	/**
	 * Recentres only; the current zoom and bearing are kept.
	 */
	public void moveCamera(double lat, double lng) {
		
		if (mGoogleMapHandle != null) {
			LatLng latLng = new LatLng(lat, lng);
			mGoogleMapHandle.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		}
	}	
	
	
	@Override
	public void zoomIn() {
		if (mGoogleMapHandle != null) {
			// Steps exactly one zoom level, without animation.
			mGoogleMapHandle.moveCamera(CameraUpdateFactory.zoomIn());
		}
	}

	@Override
	public void zoomOut() {
		if (mGoogleMapHandle != null) {
			mGoogleMapHandle.moveCamera(CameraUpdateFactory.zoomOut());
		}
	}

	@Override
	public void clearSelection() {
		// Resets the shared selection: the uid goes to 0 and the selected marker's info window is
		// closed before the reference is dropped.
		MapShared.selectedVehicleUid = 0;
		if (null != MapShared.selectedVehicle) {
			MapShared.selectedVehicle.hideInfoWindow();
		}
		MapShared.selectedVehicle = null;
		if(mTargetPolyline != null)
 			mTargetPolyline.setPoints(new ArrayList<LatLng>());
	}

	@Override
	public double getCameraLatitude() {
		// Returns 0 with no map, which looks the same as a real camera at latitude 0.
		if(mGoogleMapHandle != null) return mGoogleMapHandle.getCameraPosition().target.latitude;
		return 0;
	}

	@Override
	public double getCameraLongitude() {
		if(mGoogleMapHandle != null) return mGoogleMapHandle.getCameraPosition().target.longitude;
		return 0;
	}

	@Override
	public void setGesturesEnabled(boolean set) {
		if (mGoogleMapHandle != null) {	
			mGoogleMapHandle.getUiSettings().setAllGesturesEnabled(set);
		}
	}
	
	@Override
	public FixBounds getFixBounds() {
		// With no map, the FixBounds is returned exactly as its constructor built it.
		FixBounds fixBounds = new FixBounds();
		
		if (mGoogleMapHandle != null) {		
			CameraPosition cameraPos = mGoogleMapHandle.getCameraPosition();
			
			VisibleRegion visibleRegion = mGoogleMapHandle.getProjection().getVisibleRegion();
			// Visible span in micro-degrees. The int cast truncates toward zero.
			int ext_lat_1e6 = (int)((visibleRegion.latLngBounds.northeast.latitude  * 1E6) - (visibleRegion.latLngBounds.southwest.latitude  * 1E6));
			int ext_lng_1e6 = (int)((visibleRegion.latLngBounds.northeast.longitude * 1E6) - (visibleRegion.latLngBounds.southwest.longitude * 1E6));
			
			int ext_padding = 5; // add padding
			ext_lat_1e6 *= ext_padding;
			ext_lng_1e6 *= ext_padding;

			// The box is five times the visible span, centred on the camera target. For example, a
			// 0.01° span gives 10000, times 5 is 50000. A target latitude of 48.0 then gives a min
			// of 48000000 − 25000 = 47975000 and a max of 48025000.
			fixBounds.mMin.mLat = (int)(1E6 * cameraPos.target.latitude - ext_lat_1e6/2);
			fixBounds.mMin.mLon = (int)(1E6 * cameraPos.target.longitude - ext_lng_1e6/2);

			fixBounds.mMax.mLat = ext_lat_1e6 + fixBounds.mMin.mLat;
			fixBounds.mMax.mLon = ext_lng_1e6 + fixBounds.mMin.mLon;
		}
		
		return fixBounds;
	}

	@Override
	public void setTargetPolyline(RoutePolyline routePolyline) {
		if(mGoogleMapHandle != null)
		{
			// Each call adds a new polyline on the map and overwrites this reference with it.
			mTargetPolyline = 
					mGoogleMapHandle.addPolyline(new PolylineOptions()
							              	.addAll(convertPolylinePoints(routePolyline.getPoints()))
							              	.width(routePolyline.getWidth())
							              	.color(routePolyline.getColor()));
		}
	}
	
	/**
	 * Keeps the input order and turns each Coords lat/lon pair into a LatLng; an empty list gives
	 * an empty list.
	 */
	public ArrayList<LatLng> convertPolylinePoints(ArrayList<Coords> coords)
	{
		ArrayList<LatLng> convPoints = new ArrayList<LatLng>();
		for(Coords coord : coords)
		{
			LatLng point = new LatLng(coord.lat, coord.lon);
			convPoints.add(point);
		}
		return convPoints;
	}
	
	public float getZoom()
	{
		if(mGoogleMapHandle != null){
			return mGoogleMapHandle.getCameraPosition().zoom;
		}
		else return 1; //map not initialized - return default
	}

	@Override
	public void setTargetPolylinePoints(ArrayList<Coords> points) {
 		// Does nothing until setTargetPolyline has created the line.
 		if(mTargetPolyline != null) 
 			mTargetPolyline.setPoints(convertPolylinePoints(points));
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude, int iconResource) {
		// Stays null when there is no map, so callers must check the result.
		MapMarker marker = null;
		if(mGoogleMapHandle != null){ 
			LatLng pos = new LatLng(latitude, longitude);
			marker = new MapMarker(mGoogleMapHandle.addMarker(new MarkerOptions()
					.position(pos).icon(BitmapDescriptorFactory.fromResource(iconResource))));
		}
			
		return marker;
	}

	@Override
	public MapMarker addMarker(double latitude, double longitude) {
		MapMarker marker = null;
		if(mGoogleMapHandle != null){ 
			LatLng pos = new LatLng(latitude, longitude);
			// The marker uses the default icon and starts hidden; callers show it through
			// MapMarker.setVisible.
			marker = new MapMarker(mGoogleMapHandle.addMarker(new MarkerOptions()
					.position(pos).visible(false)));
		}
			
		return marker;
	}

	@Override
	public void moveCameraToBounds(double bounds_sw_lat, double bounds_sw_lon, double bounds_ne_lat, double bounds_ne_lon) {
		if(mGoogleMapHandle != null){
			
			try{
				LatLngBounds bounds = new LatLngBounds(new LatLng(bounds_sw_lat, bounds_sw_lon),
						new LatLng(bounds_ne_lat, bounds_ne_lon));
				// The 150-pixel padding keeps the bounds off the screen edges. Exceptions are
				// swallowed, such as a south latitude above the north one or a map that is not
				// laid out yet, and the camera then stays where it was.
				mGoogleMapHandle.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150 /* padding */));
			}
			catch(Exception e){
				
			}
		}
	}

	@Override
	public void setMyLocationEnabled(boolean enabled) {
		// This and the UI toggles below are not stored when the map is missing, so they must be
		// repeated after a successful initMap.
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.setMyLocationEnabled(enabled);
	}

	@Override
	public void setRotateGesturesEnabled(boolean enabled) {
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.getUiSettings().setRotateGesturesEnabled(enabled);
		
	}

	@Override
	public void setTiltGesturesEnabled(boolean enabled) {
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.getUiSettings().setTiltGesturesEnabled(enabled);
	}

	@Override
	public void setCompassEnabled(boolean enabled) {
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.getUiSettings().setCompassEnabled(enabled);
	}

	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.getUiSettings().setZoomControlsEnabled(enabled);
	}

	@Override
	public void setMyLocationButtonEnabled(boolean enabled) {
		if (mGoogleMapHandle != null)
			mGoogleMapHandle.getUiSettings().setMyLocationButtonEnabled(enabled);
	}

	@Override
	public void setInfoWindowAdapter(MapInfoAdapter mapInfoAdapter) {
		if(mGoogleMapHandle != null)
			mGoogleMapHandle.setInfoWindowAdapter(mapInfoAdapter);
		
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Padding narrows the area the map uses for centring the camera and placing its controls.
		if(mGoogleMapHandle != null)
			mGoogleMapHandle.setPadding(left, top, right, bottom);
	}

	@Override
	public void setListener(MapListener listener) {
		mMapListener = listener;		
	}

	@Override
	public void notifyListener(MapEvent mapEvent, HashMap<String, Object> data) {
		// Events are dropped silently when no listener has been set.
		if (mMapListener != null) {
			mMapListener.onMapEvent(mapEvent, data);
		}
	}

	@Override
	public Coords getUserLocation() {
		if(mGoogleMapHandle != null) {
			// getMyLocation yields null while the my-location layer is off or no fix exists yet,
			// and null is returned then.
			Location location = mGoogleMapHandle.getMyLocation();
			if(location != null)
				return new Coords(location.getLongitude(), location.getLatitude());
		}
		return null;
	}
}
