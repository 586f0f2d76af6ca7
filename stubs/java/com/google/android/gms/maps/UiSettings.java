// Stand-in for Google Play services maps (not available here): UI flags; only scroll gestures affect touch handling.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mScrollGestures = true, mZoomGestures = true, mTiltGestures = true, mRotateGestures = true;
    boolean mCompass = true, mZoomControls, mMyLocationButton = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean on) { mScrollGestures = mZoomGestures = mTiltGestures = mRotateGestures = on; }
    public void setRotateGesturesEnabled(boolean on) { mRotateGestures = on; }
    public void setTiltGesturesEnabled(boolean on) { mTiltGestures = on; }
    public void setCompassEnabled(boolean on) { mCompass = on; }
    public void setZoomControlsEnabled(boolean on) { mZoomControls = on; }
    public void setMyLocationButtonEnabled(boolean on) { mMyLocationButton = on; }
}
