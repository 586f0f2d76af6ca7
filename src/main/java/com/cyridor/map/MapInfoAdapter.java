package com.cyridor.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

/**
 * Fills the map's default info window frame with the marker's title and, below it, its snippet.
 */
public class MapInfoAdapter implements InfoWindowAdapter {

	private Context mContext;

	public MapInfoAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the map's own frame around getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		TextView view = new TextView(mContext);
		view.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
		return view;
	}
}
