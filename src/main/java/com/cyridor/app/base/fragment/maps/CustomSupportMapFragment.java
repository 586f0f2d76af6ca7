package com.cyridor.app.base.fragment.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyridor.map.MapModule;

/**
 * Map fragment whose view is wrapped in a TouchableWrapper, so the app can follow touches on the map.
 */
public class CustomSupportMapFragment extends MapModule {
    private TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapper(inflater.getContext());
        mTouchView.addView(mapView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mTouchView;
    }

    // Null until onCreateView has run.
    public TouchableWrapper getTouchView() {
        return mTouchView;
    }
}
