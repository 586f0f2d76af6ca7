/*
 * Drives the client session manager of the running test application against the stub server,
 * checking login, logout, profile updates, password reset codes and Facebook sign-in through the
 * events it publishes. setUp subscribes one listener that appends each event code to mEvents and
 * its data to mData at the same index, so a test can find an event's data through indexOf on
 * mEvents. The helpers block through TestApp.await until a given event, a login outcome, or the
 * client data loaded after login has arrived. Tests clear mEvents before a later step so that the
 * waits only see events from that step.
 */
package com.cyridor.app.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.devicetracker.datatypes.Coords;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {
	private CyriDorAppBase mApp;
	private ClientSessionManager mSession;
	/**
	 * Event codes in arrival order; mData holds each event's data at the same index.
	 */
	private final ArrayList<Integer> mEvents = new ArrayList<Integer>();
	private final ArrayList<Object> mData = new ArrayList<Object>();

	@Before
	public void setUp() {
		mApp = (CyriDorAppBase) RuntimeEnvironment.getApplication();
		mSession = mApp.getClientSessionManager();
		// One subscriber records every event, so assertions can check both which events came and
		// in what order.
		mSession.subscribe((event, data) -> {
			mEvents.add(event);
			mData.add(data);
		});
	}

	/**
	 * Satisfied by the event arriving at any time since the list was last cleared, so an event
	 * recorded before the call ends the wait at once.
	 */
	private void awaitEvent(int event) throws Exception {
		TestApp.await(() -> mEvents.contains(event));
	}

	/**
	 * Either outcome ends the wait, so callers must still check which one arrived.
	 */
	private void login(String email, String password) throws Exception {
		mSession.login(email, password);
		TestApp.await(() -> mEvents.contains(ClientSessionManager.EVENT_LOGINSUCCESS) || mEvents.contains(ClientSessionManager.EVENT_LOGINFAILURE));
	}

	/**
	 * Waits for the data fetched after login: two recents, one card and two vouchers, the counts
	 * the stub server's accounts are expected to yield.
	 */
	private void awaitClientData() throws Exception {
		TestApp.await(() -> mApp.getRecentManager().mRecents.length == 2 && mApp.getPaymentManager().mCards.size() == 1
				&& mSession.getVoucherManager().getVouchers().size() == 2);
	}

	@Test
	public void loginBringsTheBrandsAccountsAndTheClientsData() throws Exception {
		login("anna@example.com", "secret1");

		// The start event must be the first one recorded, ahead of the outcome.
		assertEquals(ClientSessionManager.EVENT_LOGINSTART, (int) mEvents.get(0));
		assertTrue(mSession.isSessionOpen());
		assertEquals("anna", mSession.getClientName());
		assertEquals("Beridze", mSession.getProfile().mLastName);
		// Accounts are filtered by the brand's company.
		assertTrue(mSession.hasValidAccountsForCompanyId(1));
		assertFalse(mSession.hasValidAccountsForCompanyId(2));
		assertEquals(2, mApp.getFavoritesManager().mFavorites.length);
		assertEquals("77", mSession.getVoucherManager().mReferralCampaign.id);
		// After login the server-based clock must lie within 15 s of the local clock.
		assertTrue(Math.abs(ClientSessionManager.serverTimeMillis() - System.currentTimeMillis()) < 15000);
		// Recents arrive after the login event, so the test waits before reading them.
		awaitClientData();
		assertEquals("Freedom Square", mApp.getRecentManager().mRecents[0].mName);

		// A partial profile update rebuilds the client name from first and last name joined by a
		// space, so "Ana" and "B" give "Ana B", and it publishes a profile update event.
		mSession.updateSession(new JSONObject("{\"profile\":{\"first_name\":\"Ana\",\"last_name\":\"B\"}}"));
		assertEquals("Ana B", mSession.getClientName());
		awaitEvent(ClientSessionManager.EVENT_PROFILEUPDATE);

		// A pickup is set so the logout can be shown to clear it, along with vouchers, cards and
		// the referral campaign.
		mApp.getBookingManager().setPickup(new Coords(44.8, 41.7));
		mSession.logout();
		assertNull(mApp.getBookingManager().mPickup);
		assertFalse(mSession.isSessionOpen());
		assertTrue(mSession.getVoucherManager().getVouchers().isEmpty());
		assertTrue(mApp.getPaymentManager().mCards.isEmpty());
		assertNull(mSession.getVoucherManager().mReferralCampaign);
	}

	@Test
	public void refusedAndCancelledLoginsLeaveTheSessionClosed() throws Exception {
		login("anna@example.com", "wrong");
		// The failure event's data is found at the event's own index in mData; the stub's refusal
		// carries 1.
		assertEquals(1, mData.get(mEvents.indexOf(ClientSessionManager.EVENT_LOGINFAILURE)));
		assertFalse(mSession.isSessionOpen());

		mEvents.clear();
		// Resetting the static best round trip gives a marker: it falls below Long.MAX_VALUE once
		// a reply has been timed.
		ClientSessionManager.sBestRoundtrip = Long.MAX_VALUE;
		mSession.login("anna@example.com", "secret1");
		// Cancelling right after the request, before any reply, raises the cancel event without
		// waiting.
		mSession.cancelLogin();
		assertTrue(mEvents.contains(ClientSessionManager.EVENT_LOGINCANCEL));
		// The server's reply still comes, and opens nothing.
		TestApp.await(() -> ClientSessionManager.sBestRoundtrip < Long.MAX_VALUE);
		assertFalse(mSession.isSessionOpen());
		assertFalse(mEvents.contains(ClientSessionManager.EVENT_LOGINSUCCESS));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsIsClosed() throws Exception {
		login("giorgi@example.com", "secret2");
		assertTrue(mSession.isSessionOpen());
		mEvents.clear();
		// The stub forgets every session, so the next authenticated request, here fetching
		// recents, is refused and the manager is expected to close the session and announce a
		// session update.
		StubServer.dropSessions();
		mApp.getRecentManager().getRecents();
		awaitEvent(ClientSessionManager.EVENT_SESSIONUPDATE);
		assertFalse(mSession.isSessionOpen());
	}

	@Test
	public void passwordResetCodeReportsSuccessAndFailure() throws Exception {
		// Both requests are made before the order is checked; the first recorded event must be the
		// start of the first request.
		mSession.requestPasswordResetCode("anna@example.com");
		awaitEvent(ClientSessionManager.EVENT_RESETCODESUCCESS);
		mSession.requestPasswordResetCode("nobody@example.com");
		awaitEvent(ClientSessionManager.EVENT_RESETCODEFAIL);
		assertEquals(ClientSessionManager.EVENT_RESETCODESTART, (int) mEvents.get(0));
	}

	@Test
	public void facebookSessionLogsInAndOutAndLinksAnAccount() throws Exception {
		// A stub Facebook session valid for an hour, made active so the manager can read its
		// token.
		Session facebook = new Session("fb-token-anna", new Date(System.currentTimeMillis() + 3600000));
		Session.setActiveSession(facebook);
		assertEquals("fb-token-anna", mSession.getFacebookToken().getAccessToken());
		// An OPENED state change logs in with the Facebook token and yields anna's account.
		mSession.onFacebookSessionStateChange(facebook, SessionState.OPENED, null);
		awaitEvent(ClientSessionManager.EVENT_LOGINSUCCESS);
		assertEquals("anna", mSession.getClientName());
		// Answered before the logout, so no late refusal closes the next session.
		awaitClientData();

		// A CLOSED state change logs out, clears the active Facebook session and leaves no token.
		mSession.onFacebookSessionStateChange(facebook, SessionState.CLOSED, null);
		assertFalse(mSession.isSessionOpen());
		assertNull(Session.getActiveSession());
		assertNull(mSession.getFacebookToken());

		mEvents.clear();
		// Linking with the new token and giorgi's password ends in a login as giorgi.
		mSession.linkFacebook("fb-token-giorgi", "secret2");
		awaitEvent(ClientSessionManager.EVENT_LOGINSUCCESS);
		assertEquals("giorgi", mSession.getClientName());
	}
}
