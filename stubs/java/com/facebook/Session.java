// Stand-in for the Facebook SDK's session (a sign-in service that can't be had here): a session
// made from an access token and its expiry, open until it is closed and its token cleared.
package com.facebook;

import java.util.Date;

public class Session {
	private static Session sActiveSession;

	private String mAccessToken;
	private Date mExpirationDate;
	private SessionState mState;

	public Session(String accessToken, Date expirationDate) {
		mAccessToken = accessToken;
		mExpirationDate = expirationDate;
		mState = SessionState.OPENED;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public boolean isOpened() {
		return mState.isOpened() && mExpirationDate.after(new Date());
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public Date getExpirationDate() {
		return mExpirationDate;
	}

	public void closeAndClearTokenInformation() {
		mState = SessionState.CLOSED;
		mAccessToken = null;
	}
}
