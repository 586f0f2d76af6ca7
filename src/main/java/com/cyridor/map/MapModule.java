package com.cyridor.map;

import com.google.android.gms.maps.SupportMapFragment;

//This class wraps the Google Maps support fragment
public class MapModule extends SupportMapFragment {
}
