/*
 * Runs the place and client services against the stub server and checks what reaches their
 * listeners. Place queries, popular places and popular destinations each answer through one
 * PlaceService.Listener method, which files the result in mPlaces under a key, and the first test
 * waits for four keys. Failures are checked three ways: a refused login, a request after the stub
 * drops its sessions, and a transfer failure against port 9. Each of these must reach both the
 * caller's handleFailure and the net error listeners. @After restores the default server.
 */
package com.cyridor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.datatypes.Place;
import com.cyridor.datatypes.PlaceQuery;
import com.cyridor.datatypes.PlaceSuggestion;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.web.DefaultNetErrorManager;
import com.cyridor.web.JSONResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final CyriDorAppBase mApp = (CyriDorAppBase) RuntimeEnvironment.getApplication();
	private final HashMap<String, Place[]> mPlaces = new HashMap<String, Place[]>();
	private final ArrayList<String> mReports = new ArrayList<String>();

	@After
	public void restore() {
		ServiceSetup.setup("127.0.0.1", 0);
	}

	/**
	 * Query results add userData to the key, so two queries answered by the same callback stay
	 * apart.
	 */
	private final PlaceService.Listener mListener = new PlaceService.Listener() {
		@Override
		public void receivePlacesByQuery(Place[] places, Object userData) {
			mPlaces.put("query:" + userData, places);
		}

		@Override
		public void receivePlacesByPopular(Place[] places, Object userData) {
			mPlaces.put("popular", places);
		}

		@Override
		public void receivePlacesByDestination(Place[] places, Object userData) {
			mPlaces.put("destination", places);
		}
	};

	@Test
	public void placesAreQueriedByTextAndPopularity() throws Exception {
		PlaceService places = mApp.getPlaceService();
		places.queryPlaces(new PlaceQuery("airport", null), "a", mListener);
		// An empty text with a position lists all places, six in the stub data.
		places.queryPlaces(new PlaceQuery("", new Coords(44.8, 41.7)), "all", mListener);
		places.popularPlaces(new PlaceQuery(null, null), null, mListener);
		places.popularDestinations(new PlaceQuery(null, null), null, mListener);
		places.postPlaceSuggestion(new PlaceSuggestion("Bridge of Peace", "Rike Park", new Coords(44.8087, 41.6932)), null, mListener);
		TestApp.await(() -> mPlaces.size() == 4);

		assertEquals(1, mPlaces.get("query:a").length);
		assertEquals("Tbilisi International Airport", mPlaces.get("query:a")[0].mName);
		assertEquals(41.67, mPlaces.get("query:a")[0].mLocation.lat, 0.05);
		assertEquals(6, mPlaces.get("query:all").length);
		// The popular lists must be non-empty and shorter than the full list of six.
		assertTrue(mPlaces.get("popular").length > 0 && mPlaces.get("popular").length < 6);
		assertTrue(mPlaces.get("destination").length > 0 && mPlaces.get("destination").length < 6);
	}

	@Test
	public void aFailedPlaceRequestShowsTheConnectionToast() throws Exception {
		// Port 9 makes the request fail, so the connection error toast appears and no places are
		// delivered.
		ServiceSetup.setup("127.0.0.1", 9);
		mApp.getPlaceService().queryPlaces(new PlaceQuery("airport", null), null, mListener);
		TestApp.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mApp.getString(com.cyridor.georgiavip.app.R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertTrue(mPlaces.isEmpty());
	}

	@Test
	public void errorRepliesAndTransferFailuresReachTheCallerAndTheNetErrorListeners() throws Exception {
		mApp.getNetErrorManager().subscribe(new DefaultNetErrorManager.NetErrorListener() {
			@Override
			public void onNetErrorEvent(int errorCode) {
				mReports.add("error " + errorCode);
			}

			@Override
			public void onNetTransferErrorEvent() {
				mReports.add("transfer");
			}
		});
		// Built on the app's net error manager, so its failures reach the subscriber above.
		ClientService client = new ClientService(mApp.getNetErrorManager());
		JSONResponseListener listener = new JSONResponseListener() {
			@Override
			public void handleSuccess(String methodName, Object parentData, JSONObject response) {
				mReports.add("success");
			}

			@Override
			public int handleFailure(String methodName, Object parentData, int code) {
				mReports.add(methodName + " failed " + code + " " + parentData);
				return code;
			}
		};
		// parentData "p" must come back unchanged in the failure callback.
		client.doLogin(new JSONObject().put("email", "giorgi@example.com").put("pwd", "nope"), listener, "p");
		TestApp.await(() -> mReports.size() == 2);
		// The caller's failure is recorded first, followed by a net error report carrying the same
		// code.
		assertEquals("[login failed 1 p, error 1]", mReports.toString());

		mReports.clear();
		StubServer.dropSessions();
		// With sessions dropped, the cards request fails with code 2, and parentData is null
		// because none was passed.
		client.getCards(listener);
		TestApp.await(() -> mReports.size() == 2);
		assertEquals("[cards failed 2 null, error 2]", mReports.toString());

		mReports.clear();
		ServiceSetup.setup("127.0.0.1", 9);
		// A transfer failure reaches the caller with code 0 and goes to the transfer callback
		// instead of onNetErrorEvent.
		client.doPasswordResetCodeRequest(new JSONObject().put("email", "anna@example.com"), listener, null);
		TestApp.await(() -> mReports.size() == 2);
		assertEquals("[requestpwdresetcode failed 0 null, transfer]", mReports.toString());
	}
}
