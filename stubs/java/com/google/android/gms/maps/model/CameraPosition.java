// Stand-in for Google Play services maps (not available here): immutable camera state (bearing is always 0).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;

    private CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = 0;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom, mTilt;

        public Builder target(LatLng target) { mTarget = target; return this; }
        public Builder zoom(float zoom) { mZoom = zoom; return this; }
        public Builder tilt(float tilt) { mTilt = tilt; return this; }
        public CameraPosition build() { return new CameraPosition(mTarget, mZoom, mTilt); }
    }
}
