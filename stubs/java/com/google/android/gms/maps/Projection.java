// Stand-in for Google Play services maps (not available here): snapshot of the visible area at getProjection() time.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion mRegion;

    Projection(VisibleRegion region) {
        mRegion = region;
    }

    public VisibleRegion getVisibleRegion() {
        return mRegion;
    }
}
