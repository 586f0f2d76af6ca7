// Stand-in for Google Play services maps (not available here): a marker on a GoogleMap. No info window is drawn.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String mId;
    private final Collection<Marker> mOwner;
    private LatLng mPosition;
    private boolean mVisible;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f, mAnchorV = 1f;
    private String mTitle, mSnippet;

    // Made by GoogleMap.addMarker; owner is the map's marker list.
    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        mId = id;
        mOwner = owner;
        mPosition = options.mPosition;
        mVisible = options.mVisible;
        mIcon = options.mIcon;
    }

    public String getId() { return mId; }
    public void setVisible(boolean visible) { mVisible = visible; }
    public boolean isVisible() { return mVisible; }
    public void setPosition(LatLng position) { mPosition = position; }
    public LatLng getPosition() { return mPosition; }
    public void remove() { mOwner.remove(this); }
    public void setIcon(BitmapDescriptor icon) { mIcon = icon; }
    public void setAnchor(float u, float v) { mAnchorU = u; mAnchorV = v; }
    public void setTitle(String title) { mTitle = title; }
    public void setSnippet(String snippet) { mSnippet = snippet; }
    public String getTitle() { return mTitle; }
    public String getSnippet() { return mSnippet; }
    public void hideInfoWindow() { } // this stand-in never shows an info window
}
