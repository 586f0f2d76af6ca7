/*
 * Checks that the debugging manager switches the app to a debug server and branded company, saves
 * that choice for the next start when asked to retain it, and restores the previous server and
 * brand when switched off. Listeners registered with the manager hear each toggle while they stay
 * registered. The @After step resets the service host and port so later tests use the default
 * server again.
 */
package com.cyridor.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.services.ServiceSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebuggingTest {

	@After
	public void restore() {
		ServiceSetup.setup("127.0.0.1", 0);
	}

	@Test
	public void debugServerIsSwitchedRetainedRestoredAndSwitchedBack() throws Exception {
		CyriDorAppBase app = (CyriDorAppBase) RuntimeEnvironment.getApplication();
		DebuggingManager debug = app.getDebuggingManager();
		// The server saved before this start is in use.
		assertTrue(debug.isDebuggingOn());
		assertEquals("https://127.0.0.1/TaxiServer/Live", ServiceSetup.getURL("/TaxiServer/Live"));

		// A one-element array lets the lambda count listener calls.
		int[] updates = { 0 };
		DebuggingManager.Listener listener = () -> updates[0]++;
		debug.addListener(listener);
		// Adding the same listener twice must still give one call per toggle, as the count of 1
		// below shows.
		debug.addListener(listener);
		debug.toggleOn("localhost", 5, -1, true);
		assertEquals(1, updates[0]);
		assertEquals("https://localhost", ServiceSetup.SERVER_URL);
		assertEquals(5, CyriDorAppSettings.brandedCompanyId);
		assertEquals(-1, CyriDorAppSettings.brandedProviderIdx);

		// A fresh manager reading the saved settings stands for the next app start.
		DebuggingManager nextStart = new DebuggingManager(app);
		nextStart.loadSavedSettings();
		assertEquals("localhost", nextStart.getDebugServer());
		assertTrue(nextStart.getRetain());

		debug.toggleOff();
		assertEquals(2, updates[0]);
		assertFalse(debug.isDebuggingOn());
		// The server in use before debugging began, with no port appended.
		assertEquals("https://" + TestApp.field(debug, "originalDomain"), ServiceSetup.SERVER_URL);
		assertEquals(1, CyriDorAppSettings.brandedCompanyId);
		assertEquals(1, CyriDorAppSettings.brandedProviderIdx);
		DebuggingManager afterOff = new DebuggingManager(app);
		afterOff.loadSavedSettings();
		assertFalse(afterOff.isDebuggingOn());

		debug.removeListener(listener);
		// Once removed, the listener no longer hears toggles, so the count stays at 2.
		debug.toggleOn("127.0.0.1", 1, 1, false);
		assertEquals(2, updates[0]);
	}
}
