// Stand-in for Google Play services maps (not available here): immutable camera state. Tilt must lie
// within 0-90 degrees; bearing is kept from 0 to 360 degrees clockwise from north.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;

    private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (tilt < 0 || tilt > 90) {
            throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = ((bearing % 360) + 360) % 360;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom, mTilt, mBearing;

        public Builder target(LatLng target) { mTarget = target; return this; }
        public Builder zoom(float zoom) { mZoom = zoom; return this; }
        public Builder tilt(float tilt) { mTilt = tilt; return this; }
        public Builder bearing(float bearing) { mBearing = bearing; return this; }
        public CameraPosition build() { return new CameraPosition(mTarget, mZoom, mTilt, mBearing); }
    }
}
