// Stand-in for Google Play services maps (not available here): a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int LAT_LNG = 0, LAT_LNG_ZOOM = 1, POSITION = 2, ZOOM_BY = 3, BOUNDS = 4;

    final int mKind;
    final LatLng mLatLng;
    final float mZoom;
    final CameraPosition mPosition;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(int kind, LatLng latLng, float zoom, CameraPosition position, LatLngBounds bounds, int padding) {
        mKind = kind;
        mLatLng = latLng;
        mZoom = zoom;
        mPosition = position;
        mBounds = bounds;
        mPadding = padding;
    }
}
