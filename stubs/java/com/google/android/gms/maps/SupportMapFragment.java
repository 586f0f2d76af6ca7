// Stand-in for Google Play services maps (not available here): fragment showing a plain map view bound to a GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface view = new MapSurface(inflater.getContext());
        mMap = new GoogleMap(view);
        view.mMap = mMap;
        return view;
    }

    // Null until onCreateView has run, and while Play services is missing from the device.
    public GoogleMap getMap() {
        boolean services = mMap != null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
        return services ? mMap : null;
    }

    // Draws only a background colour; touches go to the map (pan, marker taps).
    static final class MapSurface extends View {
        GoogleMap mMap;

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(0xFFE9E5DC);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return (mMap != null && mMap.onTouch(event)) || super.onTouchEvent(event);
        }
    }
}
