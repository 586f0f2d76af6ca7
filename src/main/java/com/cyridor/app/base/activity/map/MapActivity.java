/*
 * Hosts the map through MapController and answers its callbacks: touches switch the toolbar
 * between the pickup header and the logotype, a chosen location becomes the pickup in
 * BookingManager and gets a marker, and a tapped vehicle is stored there too. Location fixes
 * arrive from the app's LocationTracker only while the activity is resumed. onCreate replays the
 * last known fix when the map is ready and a fix exists.
 */
package com.cyridor.app.base.activity.map;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cyridor.app.base.CustomToolbar;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.fragment.components.MapController;
import com.cyridor.app.live.VehicleItemMap;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.geo.LocationTracker;
import com.cyridor.georgiavip.app.R;
import com.cyridor.map.MapInfoAdapter;
import com.cyridor.map.MapSetup;
import com.cyridor.map.generic.MapTileSource;

/**
 * The start screen: the branded toolbar over the map. The map's centre is the pickup point, the
 * location fixes move the my-location marker, and a tapped vehicle is picked for the booking.
 */
public class MapActivity extends FragmentActivity implements MapController.MapCallback, LocationTracker.Listener
{
    /**
     * Zoom used for the one-time centring on the first fix.
     */
    private static final int STREET_ZOOM = 15;

    private CyriDorAppBase mApp;
    private CustomToolbar mToolbar;
    private MapController mMapController;
    /**
     * Set only by initializeMapSuccess, and read once in onCreate right after the controller is
     * built.
     */
    private boolean mMapReady = false;
    /**
     * Never reset, so the map recentres on the first fix only, not again after a pause and resume.
     */
    private boolean mCentredOnFix = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mApp = (CyriDorAppBase) getApplication();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setViews(findViewById(R.id.header), findViewById(R.id.logotype));

        new MapSetup().setup(this, this, MapTileSource.NONE);
        mMapController = new MapController(this, getSupportFragmentManager(), this);
        // If the map did not report success during construction, the info window adapter and the
        // replayed fix are both skipped.
        if (mMapReady)
        {
            mMapController.getMapHandler().setInfoWindowAdapter(new MapInfoAdapter(this));
            // getLastKnownLocation is asked for only when the tracker reports some fix quality.
            if (mApp.getLocationTracker().getFixQuality() != LocationTracker.FIX_QUALITY_NONE)
            {
                onLocationChanged(mApp.getLocationTracker().getLastKnownLocation());
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mMapController.onResume();
        mApp.getLocationTracker().addListener(this);
    }

    @Override
    protected void onPause()
    {
        // The reverse of onResume: the listener is removed before the controller pauses.
        mApp.getLocationTracker().removeListener(this);
        mMapController.onPause();
        super.onPause();
    }

    /**
     * Called from inside MapController's constructor, so the map is set up once that returns.
     */
    @Override
    public void initializeMapSuccess()
    {
        mMapReady = true;
    }

    @Override
    public void failedToInitializeMap()
    {
        Toast.makeText(this, R.string.map_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationSelected(Coords coords)
    {
        mApp.getBookingManager().setPickup(coords);
        mMapController.addPickupMarker(coords);
    }

    @Override
    public void onVehicleSelected(VehicleItemMap.VehicleItem vehicleItem)
    {
        mApp.getBookingManager().setVehicle(vehicleItem.mVehicleInfo);
        Toast.makeText(this, vehicleItem.getTitle(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void touchStart()
    {
        // A touch down sets the header text; touchMove then shows it, and touchStop swaps back to
        // the logotype.
        mToolbar.setHeader(R.string.choose_pickup);
    }

    @Override
    public void touchMove()
    {
        mToolbar.showHeader();
    }

    @Override
    public void touchStop()
    {
        mToolbar.showLogotype();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Coords takes longitude first, while moveCamera below takes latitude first.
        Coords coords = new Coords(location.getLongitude(), location.getLatitude());
        mMapController.addMyLocationMarker(coords);
        // The first fix centres the map at street level, which makes it the pickup point too.
        if (!mCentredOnFix)
        {
            mCentredOnFix = true;
            mMapController.getMapHandler().moveCamera(coords.lat, coords.lon, STREET_ZOOM, 0);
        }
    }

    @Override
    public void onProviderChanged()
    {
        // Warns only when both the GPS and the network providers are off; one enabled provider is
        // enough.
        if (!mApp.getLocationTracker().isGPSEnabled() && !mApp.getLocationTracker().isNetworkEnabled())
        {
            Toast.makeText(this, R.string.location_off, Toast.LENGTH_LONG).show();
        }
    }
}
