/*
 * Drives MapActivity under Robolectric: the toolbar's branding, the map failing without Play
 * services, dragging the pickup, following GPS fixes, and MapController's marker and camera calls.
 * Markers are read from the map's private list through TestApp.field, and the map comes from the
 * fragment that holds it.
 */
package com.cyridor.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.activity.map.MapActivity;
import com.cyridor.app.base.fragment.components.MapController;
import com.cyridor.app.base.fragment.maps.CustomSupportMapFragment;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.georgiavip.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	private static MapActivity start() {
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	private static GoogleMap map(MapActivity activity) {
		// Null when the map could not be created, as without Play services.
		return ((CustomSupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map_search_fragment_map)).getMap();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, and each call sends one event with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void startsWithTheMapReadyUnderTheBrandsToolbar() throws Exception {
		// Waits for the start's branding refresh, so the toolbar is built from the refreshed
		// colours rather than the bundled ones.
		TestApp.await(() -> "#0D47A1".equals(BrandingManager.getInstance().settings.background_color));
		MapActivity activity = start();

		assertNotNull(map(activity));
		CustomToolbar toolbar = (CustomToolbar) activity.findViewById(R.id.toolbar);
		assertEquals(0xFF0D47A1, ((ColorDrawable) toolbar.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.header)).getCurrentTextColor());
		// With Play services present, no availability dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutPlayServicesTheMapFailsAndTheCheckShowsItsDialog() {
		// TestApp installs the Play services package before the app starts; removing it makes the
		// map fail.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
		MapActivity activity = start();
		assertNull(map(activity));
		assertEquals(activity.getString(R.string.map_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dragMovesThePickupToTheCentreAndFadesTheToolbar() throws Exception {
		MapActivity activity = start();
		GoogleMap map = map(activity);
		CustomToolbar toolbar = (CustomToolbar) activity.findViewById(R.id.toolbar);
		View touchView = ((CustomSupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map_search_fragment_map)).getTouchView();
		LatLng before = map.getCameraPosition().target;

		// A press switches the header to the pickup prompt and fades it in.
		touch(touchView, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(activity.getString(R.string.choose_pickup), toolbar.mHeaderText.getText().toString());
		assertSame(toolbar.animToOpaque, toolbar.mHeaderText.getAnimation());
		touch(touchView, MotionEvent.ACTION_MOVE, 250, 180);
		touch(touchView, MotionEvent.ACTION_UP, 250, 180);
		// Releasing starts the fade back out.
		assertSame(toolbar.animToTransparent, toolbar.mHeaderText.getAnimation());

		LatLng centre = map.getCameraPosition().target;
		// The drag went 150 px to the right, so the camera moved west.
		assertTrue(centre.longitude < before.longitude);
		List<Marker> markers = TestApp.field(map, "mMarkers");
		// The pickup marker sits exactly on the new camera centre.
		assertTrue(markers.stream().anyMatch(m -> m.getPosition().latitude == centre.latitude && m.getPosition().longitude == centre.longitude));
	}

	@Test
	public void locationFixesMoveTheMyLocationMarkerAndCentreTheMapOnce() throws Exception {
		MapActivity activity = start();
		GoogleMap map = map(activity);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.7151);
		fix.setLongitude(44.8271);
		shadowOf(lm).simulateLocation(fix);
		// Idling runs what the fix posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(15, map.getCameraPosition().zoom, 0);
		assertEquals(41.7151, map.getCameraPosition().target.latitude, 1e-9);
		List<Marker> markers = TestApp.field(map, "mMarkers");
		// The my-location marker, and the pickup at the new centre.
		assertEquals(2, markers.stream().filter(m -> m.getPosition().latitude == 41.7151).count());

		// Updates are asked for at most once a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		fix.setLatitude(41.7200);
		// The new elapsed time makes this a later fix than the first.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The camera was centred on the first fix only and does not follow later ones.
		assertEquals(41.7151, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(1, markers.stream().filter(m -> m.getPosition().latitude == 41.7151).count());
		// Only the my-location marker moved; the pickup stays at the old centre.
		assertEquals(1, markers.stream().filter(m -> m.getPosition().latitude == 41.72).count());
	}

	@Test
	public void controllerPlacesMovesAndRemovesMarkersAndFitsBounds() throws Exception {
		MapActivity activity = start();
		GoogleMap map = map(activity);
		MapController controller = TestApp.field(activity, "mMapController");
		// This is the map's own list, so later size checks see each change.
		List<Marker> markers = TestApp.field(map, "mMarkers");

		int count = markers.size();
		// Coords take longitude first.
		controller.addDropoffMarker(new Coords(44.80, 41.70));
		controller.addDropoffMarker(new Coords(44.81, 41.71));
		// A second drop-off moves the one marker instead of adding another.
		assertEquals(count + 1, markers.size());
		assertEquals(41.71, markers.get(count).getPosition().latitude, 1e-9);
		controller.removeDropoffMarker();
		assertEquals(count, markers.size());

		controller.addLiveMarker(new Coords(44.80, 41.70));
		assertTrue(controller.isLiveMarkerVisible());
		controller.removeLiveMarker();
		assertFalse(controller.isLiveMarkerVisible());

		// The arguments are south, west, north, east; the centre longitude is (44.80 + 44.85) / 2
		// = 44.825.
		controller.moveToBounds(41.70, 44.80, 41.73, 44.85);
		assertEquals(44.825, map.getCameraPosition().target.longitude, 1e-6);
		assertTrue(map.getCameraPosition().zoom > 8);
		// South above north is refused and the camera stays.
		controller.moveToBounds(41.73, 44.80, 41.70, 44.85);
		assertEquals(44.825, map.getCameraPosition().target.longitude, 1e-6);
		// The camera still gives valid coordinates after the refused call.
		assertTrue(controller.getCameraCoords().isValid());

		// The arguments are latitude, longitude, zoom 15 and bearing 180; tilt stays 0.
		controller.getMapHandler().moveCamera(41.70, 44.80, 15, 180);
		assertEquals(180, map.getCameraPosition().bearing, 0);
		assertEquals(0, map.getCameraPosition().tilt, 0);
	}
}
