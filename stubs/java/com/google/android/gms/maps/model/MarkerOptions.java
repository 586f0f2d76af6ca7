// Stand-in for Google Play services maps (not available here): settings for GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;
    boolean mVisible = true;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) { mPosition = position; return this; }
    public MarkerOptions visible(boolean visible) { mVisible = visible; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
}
