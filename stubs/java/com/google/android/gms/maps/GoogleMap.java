// Stand-in for Google Play services maps (not available here): map state (camera, markers, settings) using
// Web Mercator with 256 dp tiles at zoom 0; its view pans on drag and reports marker taps. Nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21, TAP_RADIUS_DP = 24;
    private static final double MAX_LAT = 85.05112878;

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final int[] mPadding = new int[4];
    private int mNextMarkerId;
    private CameraPosition mCamera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private boolean mMyLocationEnabled, mDragging;
    private float mDownX, mDownY, mLastX, mLastY;

    GoogleMap(View view) {
        mView = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { mMarkerClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { mCameraChangeListener = l; }
    /**
     * The adapter is only stored and never called here, while the library asks it for a view
     * whenever a marker's info window opens.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { mInfoWindowAdapter = adapter; }
    public void setMyLocationEnabled(boolean enabled) { mMyLocationEnabled = enabled; }
    public UiSettings getUiSettings() { return mUiSettings; }
    public CameraPosition getCameraPosition() { return mCamera; }
    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options); }

    /**
     * These values are kept, but nothing here reads them, so unlike the library they do not shift
     * the camera centre, the projection or fitted bounds.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    // Last known fix (GPS, then network) while the my-location layer is enabled; else null.
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        // This stub reads the system's last GPS or network fix directly, while the library reports
        // the fix from its my-location layer's own location source.
        LocationManager lm = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void moveCamera(CameraUpdate u) {
        CameraPosition c = mCamera;
        switch (u.mKind) {
            case CameraUpdate.LAT_LNG: setCamera(u.mLatLng, c.zoom, c.tilt, c.bearing); break;
            case CameraUpdate.LAT_LNG_ZOOM: setCamera(u.mLatLng, u.mZoom, c.tilt, c.bearing); break;
            case CameraUpdate.POSITION: setCamera(u.mPosition.target, u.mPosition.zoom, u.mPosition.tilt, u.mPosition.bearing); break;
            case CameraUpdate.ZOOM_BY: setCamera(c.target, c.zoom + u.mZoom, c.tilt, c.bearing); break;
            default: fitBounds(u.mBounds, u.mPadding);
        }
    }

    // Uses the display size while the view has not been laid out.
    public Projection getProjection() {
        // The region here ignores tilt and bearing, which the library's projection takes into
        // account.
        int w = mView.getWidth(), h = mView.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = mView.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        double ws = worldSize(mCamera.zoom), hw = w / 2.0 / ws, hh = h / 2.0 / ws;
        double cx = mercX(mCamera.target.longitude), cy = mercY(mCamera.target.latitude);
        double west = hw < 0.5 ? lng(cx - hw) : -180, east = hw < 0.5 ? lng(cx + hw) : Math.nextDown(180.0);
        LatLngBounds b = new LatLngBounds(new LatLng(lat(cy + hh), west), new LatLng(lat(cy - hh), east));
        return new Projection(new VisibleRegion(b));
    }

    // Touches on the map view: a drag beyond touch slop pans, a tap clicks the nearest marker.
    boolean onTouch(MotionEvent e) {
        // Only a one-finger pan and a tap are handled, with no pinch or double-tap zoom, rotation
        // or tilt as the library offers, whatever the other UI settings say.
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                mDragging |= Math.hypot(x - mDownX, y - mDownY) > slop;
                if (mDragging && mUiSettings.mScrollGestures) {
                    double ws = worldSize(mCamera.zoom);
                    double nx = mercX(mCamera.target.longitude) - (x - mLastX) / ws;
                    double ny = mercY(mCamera.target.latitude) - (y - mLastY) / ws;
                    mLastX = x;
                    mLastY = y;
                    setCamera(new LatLng(lat(ny), lng(nx)), mCamera.zoom, mCamera.tilt, mCamera.bearing);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    tap(x, y);
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        // A marker counts as hit within a fixed radius of its position, whatever its icon or
        // anchor, while the library tests the area of the drawn icon.
        double ws = worldSize(mCamera.zoom), best = TAP_RADIUS_DP * density();
        double cx = mercX(mCamera.target.longitude) * ws, cy = mercY(mCamera.target.latitude) * ws;
        Marker hit = null;
        for (Marker m : mMarkers) {
            if (!m.isVisible() || m.getPosition() == null) {
                continue;
            }
            double dx = mercX(m.getPosition().longitude) * ws - cx;
            dx -= ws * Math.round(dx / ws); // nearest copy of the wrapped world
            double dy = mercY(m.getPosition().latitude) * ws - cy;
            double d = Math.hypot(mView.getWidth() / 2.0 + dx - x, mView.getHeight() / 2.0 + dy - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null && (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(hit))) {
            // The library's default also opens the marker's info window, but this stub only moves
            // the camera.
            setCamera(hit.getPosition(), mCamera.zoom, mCamera.tilt, mCamera.bearing); // default when not consumed: centre on it
        }
    }

    private void fitBounds(LatLngBounds b, int padding) {
        int w = mView.getWidth(), h = mView.getHeight();
        if (w == 0 || h == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
        }
        double west = mercX(b.southwest.longitude), east = mercX(b.northeast.longitude);
        if (east < west) {
            east += 1; // crosses the antimeridian
        }
        double north = mercY(b.northeast.latitude), south = mercY(b.southwest.latitude), base = worldSize(0);
        double zx = east > west ? log2(Math.max(w - 2 * padding, 1) / ((east - west) * base)) : MAX_ZOOM;
        double zy = south > north ? log2(Math.max(h - 2 * padding, 1) / ((south - north) * base)) : MAX_ZOOM;
        // The current tilt and bearing are kept, while the library's bounds update sets both to 0.
        setCamera(new LatLng(lat((north + south) / 2), lng((west + east) / 2)), (float) Math.min(zx, zy), mCamera.tilt, mCamera.bearing);
    }

    // Every camera change is reported to the listener.
    private void setCamera(LatLng target, float zoom, float tilt, float bearing) {
        double la = Math.max(-MAX_LAT, Math.min(MAX_LAT, target.latitude));
        mCamera = CameraPosition.builder()
                .target(la == target.latitude ? target : new LatLng(la, target.longitude))
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)))
                .tilt(Math.max(0, Math.min(90, tilt)))
                .bearing(bearing)
                .build();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }

    private float density() { return mView.getResources().getDisplayMetrics().density; }

    // World width in pixels at a zoom level.
    private double worldSize(float zoom) { return 256.0 * density() * Math.pow(2, zoom); }

    // Mercator: degrees to world fractions 0..1 (x east, y south) and back.
    private static double mercX(double lng) { return (lng + 180) / 360; }
    private static double lng(double x) { return x * 360 - 180; }
    private static double log2(double v) { return Math.log(v) / Math.log(2); }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lat(double y) {
        y = Math.max(0, Math.min(1, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
