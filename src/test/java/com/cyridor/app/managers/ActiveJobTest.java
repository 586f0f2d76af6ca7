/*
 * Checks ActiveJobTracker and MyJobsTracker for a logged-in session. Setting a target job starts
 * polling that job and its vehicle's location; each round raises events and stores the job with
 * the tracker's timestamp, and setting 0 stops the polling. The second test feeds MyJobsTracker
 * updates directly to show that it keeps the newest by timestamp.
 */
package com.cyridor.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.devicetracker.datatypes.ClientJob;
import com.cyridor.devicetracker.datatypes.VehicleLocation;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveJobTest {

	@Test
	public void targetJobIsPolledWhileSetAndItsVehicleFollowed() throws Exception {
		CyriDorAppBase app = (CyriDorAppBase) RuntimeEnvironment.getApplication();
		app.getClientSessionManager().login("anna@example.com", "secret1");
		// Waits for the login reply before any job is targeted.
		TestApp.await(() -> app.getClientSessionManager().isSessionOpen());

		ActiveJobTracker tracker = app.getActiveJobTracker();
		ArrayList<Integer> events = new ArrayList<Integer>();
		tracker.subscribe(events::add);
		tracker.setTargetJobId(501);
		TestApp.await(() -> events.contains(ActiveJobTracker.ACTIVEJOB_EVENT_VLOCUPDATED));

		// The job update comes before its vehicle's location.
		assertEquals((Integer) ActiveJobTracker.ACTIVEJOB_EVENT_JOBUPDATED, events.get(0));
		MyJobsTracker.StampedJob job = app.getMyJobsTracker().getStampedJob(501);
		assertEquals("assigned", job.mJob.mState);
		// The stored job carries the same timestamp as the tracker's round.
		assertEquals(tracker.getTimestamp(), job.mUpdateTimestamp);
		VehicleLocation vehicle = tracker.getVehicleLocations().get(0);
		assertEquals(7, vehicle.mVehicleId);
		assertEquals(41716300, vehicle.mLocation.mLat);

		// The assigned vehicle's info is fetched on the first lookup.
		assertNull(tracker.getVehicleInfo(1, 7));
		TestApp.await(() -> tracker.getVehicleInfo(1, 7) != null);
		assertEquals("VIP7", tracker.getVehicleInfo(1, 7).mCallsign);

		// Polled every 2 s while the target is set, not after.
		events.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// One 2 s round gives a job event and a location event.
		TestApp.await(() -> events.size() >= 2);
		tracker.setTargetJobId(0);
		events.clear();
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The real sleeps give a reply from a round already in flight time to land before the
			// check.
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isEmpty());
	}

	@Test
	public void anOlderJobUpdateDoesNotReplaceANewerOne() throws Exception {
		MyJobsTracker jobs = ((CyriDorAppBase) RuntimeEnvironment.getApplication()).getMyJobsTracker();
		ArrayList<Integer> events = new ArrayList<Integer>();
		jobs.subscribe((event, job) -> events.add(event));
		jobs.updateJob(new JSONObject("{\"id\":9,\"state\":\"arrived\"}"), 2000, true);
		jobs.updateJob(new ClientJob(new JSONObject("{\"id\":9,\"state\":\"assigned\"}")), false, 0, 1000, true);
		// The update stamped 1000 is older than 2000 and is dropped.
		assertEquals("arrived", jobs.getStampedJob(9).mJob.mState);
		assertEquals(2000, jobs.getStampedJob(9).mUpdateTimestamp);
		jobs.updateJob(new ClientJob(new JSONObject("{\"id\":9}")), true, 0, 3000, true);
		// An update stamped 3000 with the second argument true removes the job.
		assertNull(jobs.getStampedJob(9));
		// The dropped update raised no event: there is one event for the first update and one for
		// the removal.
		assertEquals(2, events.size());
		assertEquals(MyJobsTracker.EVENT_JOBREMOVED, (int) events.get(1));
	}
}
