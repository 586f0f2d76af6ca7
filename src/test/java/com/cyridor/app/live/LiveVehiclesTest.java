/*
 * Follows the live vehicle markers on the map screen against the stub server's vehicles: which are
 * shown, how they are labelled, what a tap does, and how they go when the camera moves away. Items
 * are read from the controller's VehicleItemMap, keyed by the id that VehicleInfo.toUniId builds
 * from company and vehicle ids.
 */
package com.cyridor.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.app.base.activity.map.MapActivity;
import com.cyridor.app.base.fragment.components.MapController;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.map.MapHandler;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveVehiclesTest {
	private VehicleItemMap mItems;

	@After
	public void restore() {
		// The test turns hailing off; restoring it keeps the static flag from leaking into other
		// tests.
		CyriDorAppSettings.areVehiclesHailable = true;
	}

	private VehicleItemMap.VehicleItem item(int companyId, int vehicleId) {
		return mItems.mVehicles.get(VehicleInfo.toUniId(companyId, vehicleId));
	}

	private boolean shown(int companyId, int vehicleId) {
		VehicleItemMap.VehicleItem item = item(companyId, vehicleId);
		// An item can exist without a marker or with a hidden one, and both count as not shown.
		return item != null && item.mMarker != null && item.mMarker.isVisible();
	}

	/**
	 * Lets the live rounds run (one every 5 s) until the vehicle is shown, or is not.
	 */
	private void awaitMarker(int companyId, int vehicleId, boolean shown) throws Exception {
		TestApp.await(() -> {
			// Each poll advances the looper by one second, so a 5 s round arrives within five
			// polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shown(companyId, vehicleId) == shown;
		});
	}

	@Test
	public void vehiclesInViewAreShownTappedAndRemovedWhenTheyLeave() throws Exception {
		ActivityController<MapActivity> activity = Robolectric.buildActivity(MapActivity.class).create();
		MapController controller = TestApp.field(activity.get(), "mMapController");
		MapHandler handler = controller.getMapHandler();
		// The camera is placed before start, so the first live round already asks for this area.
		handler.moveCamera(41.7151, 44.8271, 15, 0);
		activity.start().resume().visible();
		mItems = TestApp.field(controller, "mVehicleItemMap");

		awaitMarker(1, 7, true);
		awaitMarker(2, 22, true);
		assertEquals("VIP7", item(1, 7).getTitle());
		// The snippet joins the plate and the company's name.
		assertEquals("#TB-007-GV Georgia VIP", item(1, 7).getSnippet());
		Marker marker = TestApp.field(item(1, 7).mMarker, "marker");
		assertNotNull(TestApp.field(marker, "mIcon"));
		assertEquals("CC22", marker(2, 22).getTitle());
		// Another brand's vehicle is hidden; one far away is not shown.
		assertTrue(item(3, 31).mIsHidden);
		assertFalse(shown(3, 31));
		assertFalse(shown(2, 23));

		// The map's click listener is read from the map handle through two private fields.
		GoogleMap.OnMarkerClickListener click = TestApp.field(TestApp.field(handler, "mGoogleMapHandle"), "mMarkerClickListener");
		CyriDorAppSettings.areVehiclesHailable = false;
		int toasts = ShadowToast.shownToastCount();
		click.onMarkerClick(marker);
		// With hailing off, a tap shows nothing.
		assertEquals(toasts, ShadowToast.shownToastCount());
		CyriDorAppSettings.areVehiclesHailable = true;
		click.onMarkerClick(marker);
		assertEquals("VIP7", ShadowToast.getTextOfLatestToast());

		// Moving the camera to another area makes the next rounds ask for that area.
		handler.moveCamera(41.6168, 41.6367, 15, 0);
		awaitMarker(2, 23, true);
		awaitMarker(1, 7, false);
		assertNull(item(1, 7).mMarker);
		// Only one item is left: the ones outside the new view are dropped, not just hidden.
		assertEquals(1, mItems.getSize());
	}

	private Marker marker(int companyId, int vehicleId) throws Exception {
		return TestApp.field(item(companyId, vehicleId).mMarker, "marker");
	}
}
