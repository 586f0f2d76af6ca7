/*
 * Builds the map through a MapHandler as soon as it is constructed, and turns map events and
 * touches into calls on a MapCallback. Once the map reports INIT_MAP_SUCCESS, it configures the
 * map and creates the vehicle-marker helpers that live updates and marker taps rely on. Four
 * single-instance markers (pickup, drop-off, my location, live ride) are created on first use and
 * only moved afterwards. onResume and onPause attach it to and detach it from the app's
 * LiveManager, whose update events redraw vehicle markers. The shared mapInitialized flag decides
 * whether location markers and live updates touch the map at all.
 */
package com.cyridor.app.base.fragment.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.FragmentManager;

import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.app.base.fragment.maps.TouchableWrapper.TouchWrapperEventListener;
import com.cyridor.app.live.LiveMarkers;
import com.cyridor.app.live.VehicleItemMap;
import com.cyridor.app.managers.LiveManager;
import com.cyridor.app.managers.LiveManager.LiveListener;
import com.cyridor.app.util.ToPixelsConverter;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.georgiavip.app.R;
import com.cyridor.map.MapHandler;
import com.cyridor.map.MapMarker;
import com.cyridor.map.generic.MapEvent;
import com.cyridor.map.generic.MapListener;

import java.util.HashMap;

/**
 * Acts as the LiveManager listener itself, so subscribing and unsubscribing in onResume and
 * onPause pass this instance.
 */
public class MapController implements LiveListener {
    /**
     * Created in initMap during construction and used by every camera, marker and live-update
     * method afterwards.
     */
    MapHandler mMapHandler;
    /**
     * True only after INIT_MAP_SUCCESS, and reset to false on INIT_MAP_FAILED; addMyLocationMarker
     * and onLiveEvent do nothing while it is false.
     */
    boolean mapInitialized = false;

    /**
     * Null until setupMapHandler runs on INIT_MAP_SUCCESS; MARKER_CLICKED iterates its mVehicles
     * map.
     */
    VehicleItemMap mVehicleItemMap;
    private LiveMarkers mLiveMarkers;

    private CyriDorAppBase mApp;
    private Context mContext;
    private FragmentManager mFragmentManager;
    MapCallback mCallback;

    /**
     * Each of these four fields holds at most one marker, and null means that marker is not on the
     * map; the add methods create it or move it, and the remove methods clear it.
     */
    private MapMarker mPickupMarker = null;
    private MapMarker mDropOffMarker = null;
    private MapMarker mMyLocationMarker = null;
    private MapMarker mLiveMarker = null;
    /**
     * The application context must be a CyriDorAppBase, or the cast throws ClassCastException.
     * The map starts loading at the end of construction.
     */
    public MapController(Context context, FragmentManager fragmentManager, MapCallback callback) {
        mApp = (CyriDorAppBase) context.getApplicationContext();
        mContext = context;
        mFragmentManager = fragmentManager;
        mCallback = callback;

        // Runs last, because initMap reads mContext, mFragmentManager and mCallback, which must
        // already be assigned.
        initMap();
    }

    private void initMap() {
        mMapHandler = new MapHandler();
        mMapHandler.setListener(new MapListener() {
            @Override
            public void onMapEvent(MapEvent event, HashMap<String, Object> info) {
                switch (event) {
                    case INIT_MAP_SUCCESS: {
                        // The flag is set first and the vehicle helpers are built before the
                        // callback fires, so the callback can already move markers and receive
                        // live updates.
                        mapInitialized = true;
                        setupMapHandler();
                        mCallback.initializeMapSuccess();
                        break;
                    }
                    case INIT_MAP_FAILED: {
                        mapInitialized = false;
                        mCallback.failedToInitializeMap();
                        break;
                    }
                    case CAMERA_CHANGED: {
                        // Coords is built with longitude before latitude, the same order
                        // getCameraCoords uses.
                        Coords coords = new Coords(mMapHandler.getCameraLongitude(), mMapHandler.getCameraLatitude());
                        mCallback.onLocationSelected(coords);
                        break;
                    }
                    case MARKER_CLICKED: {
                        // Marker taps are ignored entirely when vehicles are not hailable or
                        // personal booking is disabled; the return leaves the listener without
                        // checking any vehicle.
                        if (!CyriDorAppSettings.areVehiclesHailable
                                || CyriDorAppSettings.accountBookingDisablePersonal) {
                            return;
                        }

                        // Runs a linear scan comparing each vehicle marker's id with the tapped
                        // marker_id. With three vehicles where the second matches,
                        // onVehicleSelected fires once for the second and the third is never
                        // checked. An exception on one vehicle is printed and the scan goes on.
                        for (VehicleItemMap.VehicleItem vehicleItem : mVehicleItemMap.mVehicles.values()) {
                            if (vehicleItem.mMarker != null) {
                                try {
                                    if (vehicleItem.mMarker.getId().equals(
                                            info.get("marker_id"))) {
                                        mCallback.onVehicleSelected(vehicleItem);
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Forward touch events on the map to the callback
        mMapHandler.initMap(mContext, mFragmentManager, R.id.fragment_map_search_fragment_map, new TouchWrapperEventListener() {
            @Override
            public void touchStart() {
                mCallback.touchStart();
            }

            @Override
            public void touchMove() {
                mCallback.touchMove();
            }

            @Override
            public void touchUp() {
                // The touchUp event reaches the callback as touchStop.
                mCallback.touchStop();
            }
        });
    }

    /**
     * Initialize everything related to the map.
     */
    final void setupMapHandler() {
        // Listeners are started first, then the gesture and UI options: tilt is on, while
        // rotation, the my-location layer, compass, zoom controls and location button are off.
        mMapHandler.initListeners();
        mMapHandler.setTiltGesturesEnabled(true);
        mMapHandler.setRotateGesturesEnabled(false);
        mMapHandler.setMyLocationEnabled(false);
        mMapHandler.setCompassEnabled(false);
        mMapHandler.setZoomControlsEnabled(false);
        mMapHandler.setMyLocationButtonEnabled(false);
        // Pads the map by 57 dip at top and bottom, converted to pixels for this app, with no side
        // padding.
        mMapHandler.setPadding(0, ToPixelsConverter.convertDip(mApp, 57),
                0, ToPixelsConverter.convertDip(mApp, 57));

        // The vehicle map links the LiveManager to this map, and LiveMarkers wraps it; onLiveEvent
        // uses LiveMarkers to redraw vehicles.
        mVehicleItemMap = new VehicleItemMap(mApp.getLiveManager(), mMapHandler);
        mLiveMarkers = new LiveMarkers(mVehicleItemMap);
    }

/*
 * Map options
 */

    public Coords getCameraCoords() {
        // Returns a new Coords on every call, read from the current camera position.
        return new Coords(mMapHandler.getCameraLongitude(), mMapHandler.getCameraLatitude());
    }

    /**
     * The first call adds the marker, decodes the pickup drawable and scales it by 0.65 on both
     * axes, so a 100 by 140 bitmap becomes 65 by 91. The anchor (0.5, 1) places the bottom centre
     * on the coordinate. Later calls only move the existing marker.
     */
    public void addPickupMarker(Coords coords) {
        if (mPickupMarker == null) {
            mPickupMarker = mMapHandler.addMarker(
                    coords.lat, coords.lon);
            Bitmap original_image = BitmapFactory
                    .decodeResource(mContext.getResources(),
                            R.drawable.marker_pickup);
            Matrix m = new Matrix();
            m.postScale(0.65f, 0.65f);
            Bitmap image = Bitmap.createBitmap(original_image, 0, 0,
                    original_image.getWidth(), original_image
                            .getHeight(), m, true);
            mPickupMarker.setIcon(image);
            mPickupMarker.setVisible(true);
            mPickupMarker.setAnchor(0.5f, 1f);
            mPickupMarker.setPosition(coords.lat, coords.lon);
        } else {
            mPickupMarker.setPosition(coords.lat, coords.lon);
        }
    }

    /**
     * Safe to call repeatedly; it only acts when a marker exists, and afterwards the next add
     * builds a fresh one.
     */
    public void removePickupMarker() {
        if (mPickupMarker != null) {
            mPickupMarker.remove();
            mPickupMarker = null;
        }
    }

    /**
     * Same create-or-move steps as the pickup marker, using the drop-off drawable.
     */
    public void addDropoffMarker(Coords coords) {
        if (mDropOffMarker == null) {
            mDropOffMarker = mMapHandler.addMarker(
                    coords.lat, coords.lon);
            Bitmap original_image = BitmapFactory
                    .decodeResource(mContext.getResources(),
                            R.drawable.marker_dropoff);
            Matrix m = new Matrix();
            m.postScale(0.65f, 0.65f);
            Bitmap image = Bitmap.createBitmap(original_image, 0, 0,
                    original_image.getWidth(), original_image
                            .getHeight(), m, true);
            mDropOffMarker.setIcon(image);
            mDropOffMarker.setVisible(true);
            mDropOffMarker.setAnchor(0.5f, 1f);
            mDropOffMarker.setPosition(coords.lat, coords.lon);
        } else {
            mDropOffMarker.setPosition(coords.lat, coords.lon);
        }
    }

    public void removeDropoffMarker() {
        if (mDropOffMarker != null) {
            mDropOffMarker.remove();
            mDropOffMarker = null;
        }
    }

    public void addMyLocationMarker(Coords coords) {
        // Unlike the other add methods, this one silently does nothing before the map has
        // initialized.
        if (!mapInitialized) {
            return;
        }

        if (mMyLocationMarker == null) {
            mMyLocationMarker = mMapHandler.addMarker(
                    coords.lat, coords.lon);
            Bitmap original_image = BitmapFactory
                    .decodeResource(mContext.getResources(),
                            R.drawable.marker_my_location);
            Matrix m = new Matrix();
            m.postScale(0.65f, 0.65f);
            Bitmap image = Bitmap.createBitmap(original_image, 0, 0,
                    original_image.getWidth(), original_image
                            .getHeight(), m, true);
            mMyLocationMarker.setIcon(image);
            mMyLocationMarker.setVisible(true);
            mMyLocationMarker.setAnchor(0.5f, 1f);
            mMyLocationMarker.setPosition(coords.lat, coords.lon);
        } else {
            mMyLocationMarker.setPosition(coords.lat, coords.lon);
        }
    }

    public void removeMyLocationMarker() {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.remove();
            mMyLocationMarker = null;
        }
    }

    /**
     * Same create-or-move steps as the pickup marker, using the ride-tracking drawable.
     */
    public void addLiveMarker(Coords coords) {
        if (mLiveMarker == null) {
            mLiveMarker = mMapHandler.addMarker(
                    coords.lat, coords.lon);
            Bitmap original_image = BitmapFactory
                    .decodeResource(mContext.getResources(),
                            R.drawable.marker_track_ride);
            Matrix m = new Matrix();
            m.postScale(0.65f, 0.65f);
            Bitmap image = Bitmap.createBitmap(original_image, 0, 0,
                    original_image.getWidth(), original_image
                            .getHeight(), m, true);
            mLiveMarker.setIcon(image);
            mLiveMarker.setVisible(true);
            mLiveMarker.setAnchor(0.5f, 1f);
            mLiveMarker.setPosition(coords.lat, coords.lon);
        } else {
            mLiveMarker.setPosition(coords.lat, coords.lon);
        }
    }

    public void removeLiveMarker() {
        if (mLiveMarker != null) {
            mLiveMarker.remove();
            mLiveMarker = null;
        }
    }

    /**
     * Reports whether the marker exists, not its visibility flag; it is true from addLiveMarker
     * until removeLiveMarker.
     */
    public boolean isLiveMarkerVisible() {
        if (mLiveMarker != null) {
            return true;
        } else {
            return false;
        }
    }

    public void onPause() {
        // Unsubscribes before deactivating, the reverse of onResume.
        mApp.getLiveManager().unsubscribe(this);
        mApp.getLiveManager().deactivate();
    }

    public void onResume() {
        // Bounds are set before activation so live data is fetched for the current view, and
        // subscribing comes last.
        mApp.getLiveManager().setBounds(mMapHandler.getFixBounds());
        mApp.getLiveManager().activate();
        mApp.getLiveManager().subscribe(this);
    }

    public void moveToCoords(Coords coords) {
        // Moves only for valid coordinates that differ from the camera position in latitude or
        // longitude, compared as exact doubles. The same latitude with a different longitude still
        // moves the camera.
        if (coords.isValid()
                && (mMapHandler.getCameraLatitude() != coords.lat
                || mMapHandler.getCameraLongitude() != coords.lon)) {
            mMapHandler.moveCamera(coords.lat, coords.lon);
        }
    }

    public void moveToCoords(Coords coords, int xOffset, int yOffset) {
        if (coords.isValid()
                && (mMapHandler.getCameraLatitude() != coords.lat
                || mMapHandler.getCameraLongitude() != coords.lon)) {
            // The pixel offsets are passed through unchanged to the handler's offset camera move.
            mMapHandler.moveCamera(coords.lat, coords.lon, xOffset, yOffset);
        }
    }

    /**
     * Takes the south-west corner first, then the north-east corner.
     */
    public void moveToBounds(double SW_lat, double SW_lng, double NE_lat,
                             double NE_lng) {
        mMapHandler.moveCameraToBounds(SW_lat, SW_lng, NE_lat,
                NE_lng);
    }


    public MapHandler getMapHandler() {
        return mMapHandler;
    }

    @Override
    public void onLiveEvent(int event) {
        // Only LIVE_EVENT_UPDATED is handled; any other event is ignored.
        switch (event) {
            // live updates arrived
            case LiveManager.LIVE_EVENT_UPDATED:
                if (mapInitialized) {
                    // Bounds are refreshed on every update so the next one follows the current
                    // view. After that come vehicle locations, then markers, then a map refresh.
                    mApp.getLiveManager().setBounds(
                            mMapHandler.getFixBounds());
                    mLiveMarkers.updateLocations(mContext);
                    mLiveMarkers.updateMarkers(mContext);
                    mMapHandler.refresh();
                }
                break;
        }
    }

    /**
     * Implemented by the owner of this controller; the map listener calls the first four methods
     * and the touch wrapper calls the last three.
     */
    public interface MapCallback {
        void initializeMapSuccess();
        void failedToInitializeMap();
        void onLocationSelected(Coords coords);
        void onVehicleSelected(VehicleItemMap.VehicleItem vehicleItem);
        void touchStart();
        void touchMove();
        void touchStop();
    }
}
