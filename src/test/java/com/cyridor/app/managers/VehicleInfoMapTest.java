/*
 * Checks how the live vehicle info map batches lookups of unknown vehicles. A miss returns null
 * and queues the vehicle under its company id, and the dirty flag stays set until the request sent
 * for the queue has finished. A success fills the map so the next lookup finds the vehicle, and a
 * failure empties the queue so a later lookup asks again. The @After step restores the default
 * server.
 */
package com.cyridor.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.live.LiveVehicleInfoMap;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.services.ServiceSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleInfoMapTest {
	private final LiveVehicleInfoMap mInfos = new LiveVehicleInfoMap(((CyriDorAppBase) RuntimeEnvironment.getApplication()).getNetErrorManager());

	@After
	public void restore() {
		ServiceSetup.setup("127.0.0.1", 0);
	}

	@Test
	public void unknownVehiclesGoOutInOneRequestAndAreFoundOnTheNextLookup() throws Exception {
		assertNull(mInfos.getVehicleInfo(1, 7));
		assertNull(mInfos.getVehicleInfo(2, 21));
		// A repeated miss does not queue the vehicle twice, as the pending map shows one entry per
		// id.
		assertNull(mInfos.getVehicleInfo(2, 21));
		assertEquals("{1=[7], 2=[21]}", mInfos.mPendingVehicleInfos.toString());
		assertTrue(mInfos.mPendingDirty);

		// The flag clearing marks the end of the batch request.
		TestApp.await(() -> !mInfos.mPendingDirty);
		VehicleInfo info = mInfos.getVehicleInfo(2, 21);
		assertEquals("CC21", info.mCallsign);
		assertEquals(1, info.getProviderId());
		assertEquals("compact", info.mTags.getString("type"));
		// Company info for company 2 supplies the name; for an unknown company 9 the name is null.
		assertEquals("City Cabs", VehicleInfoMap.getCompanyName(info, null, mInfos.getCompanyInfo(2)));
		assertNull(VehicleInfoMap.getCompanyName(info, null, mInfos.getCompanyInfo(9)));
		assertTrue(mInfos.mPendingVehicleInfos.isEmpty());
	}

	@Test
	public void aFailedRequestClearsThePendingVehiclesSoTheyAreAskedAgain() throws Exception {
		// Pointing the services at port 9 makes the request fail, which this test relies on.
		ServiceSetup.setup("127.0.0.1", 9);
		mInfos.getVehicleInfo(1, 8);
		TestApp.await(() -> !mInfos.mPendingDirty);
		assertTrue(mInfos.mPendingVehicleInfos.isEmpty());

		ServiceSetup.setup("127.0.0.1", 0);
		// With the default server back, the same vehicle misses again and is queued anew.
		assertNull(mInfos.getVehicleInfo(1, 8));
		assertFalse(mInfos.mPendingVehicleInfos.isEmpty());
		TestApp.await(() -> mInfos.getVehicleInfo(1, 8) != null);
	}
}
