// Stand-in for Google Play services maps (not available here): a line on a GoogleMap (kept, not drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    // Made by GoogleMap.addPolyline.
    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<LatLng>(options.mPoints);
        mWidth = options.mWidth;
        mColor = options.mColor;
    }

    public void setPoints(List<LatLng> points) { mPoints = new ArrayList<LatLng>(points); }
}
