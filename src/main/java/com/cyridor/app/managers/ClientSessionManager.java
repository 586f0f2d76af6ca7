/*
 * Tracks the signed-in client's session. It builds login, Facebook login, link and password-reset
 * requests, sends them through a ClientService, and gets the outcomes back in handleSuccess and
 * handleFailure, since it is the response listener as well as a net-error subscriber. Session
 * state lives in mSessionStatus, which moves from CLOSED to LOGGINGIN to OPEN and back. Each
 * change goes through setSessionStatus, so listeners get a SESSIONUPDATE event. A successful login
 * response fills the profile, accounts, referral campaign and favorites in createSession. Static
 * fields keep an estimated offset between server and device clocks, refined from login round
 * trips.
 */
package com.cyridor.app.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.facebook.Session;
import com.facebook.SessionState;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.app.util.JSONMapper;
import com.cyridor.common.data.payment.voucher.CampaignInfo;
import com.cyridor.datatypes.Security;
import com.cyridor.devicetracker.datatypes.BaseAccount;
import com.cyridor.devicetracker.datatypes.BaseClient;
import com.cyridor.devicetracker.protocol.json.JSONClientInterface.Method;
import com.cyridor.services.ClientService;
import com.cyridor.social.handler.facebook.FacebookToken;
import com.cyridor.web.DefaultNetErrorManager.NetErrorListener;
import com.cyridor.web.JSONResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientSessionManager implements NetErrorListener, JSONResponseListener {

	public interface ClientSessionListener {
		void onClientSessionEvent(int event, Object data);
	}

	CyriDorAppBase mApp;
	ClientService mClientService;

	/**
	 * Starts CLOSED, and after construction only setSessionStatus changes it.
	 */
	int mSessionStatus = SESSION_STATUS_CLOSED;

	public static final int SESSION_STATUS_OPEN = 1; // LOGGINGIN users will
														// become OPEN
	public static final int SESSION_STATUS_CLOSED = 2; // LOGGOUT users will
														// become CLOSED
	public static final int SESSION_STATUS_LOGGINGIN = 3; // CLOSED users will
															// become LOGGINGIN,
															// awaiting login
															// result from
															// server

	String mClientName = "";
	/**
	 * Taken from the id of the optional csession object in createSession, and left unchanged when
	 * that object is absent.
	 */
	long mClientId = 0;

	public BaseClient mProfile;
	/**
	 * Holds only the accounts that pass the company filter in createSession. It is emptied before
	 * each refill and whenever the status becomes CLOSED.
	 */
	ArrayList<BaseAccount> mAccounts = new ArrayList<BaseAccount>();

	/**
	 * Kept free of duplicates by subscribe.
	 */
	ArrayList<ClientSessionListener> mListeners = new ArrayList<ClientSessionListener>();

	/**
	 * SHA digest of the telephony device id, or empty when the device reports none; every session
	 * tag object sends it as tk.
	 */
	String mDeviceToken = "";
	String mDeviceNumber = "";
	String mVersion = "";
	String mVersionCode = "";

	/**
	 * Event codes passed to listeners. Data is null except for LOGINFAILURE and RESETCODEFAIL,
	 * which carry the failure code as an Integer, or -1 when personal booking is disabled and no
	 * account passed the filter.
	 */
	public static final int EVENT_LOGINSTART = 7;
	public static final int EVENT_LOGINSUCCESS = 8;
	public static final int EVENT_LOGINCANCEL = 9;
	public static final int EVENT_LOGINFAILURE = 10;
	public static final int EVENT_SESSIONUPDATE = 11; // login, logout, profile

	public static final int EVENT_PROFILEUPDATE = 12;

	public static final int EVENT_RESETCODESTART = 13;
	public static final int EVENT_RESETCODESUCCESS = 14;
	public static final int EVENT_RESETCODEFAIL = 15;

	private VoucherManager mVoucherManager;

	/**
	 * Subscribes to the shared net error manager so onNetErrorEvent can later close an open
	 * session. The phone number falls back to empty when unavailable, and the version fields stay
	 * empty if the package lookup fails. VoucherManager is built last and shares this manager's
	 * ClientService.
	 */
	public ClientSessionManager(CyriDorAppBase app) {

		mApp = app;
		mClientService = new ClientService(mApp.getNetErrorManager());
		mApp.getNetErrorManager().subscribe(this);

		TelephonyManager mngr = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = mngr.getDeviceId();
		mDeviceNumber = mngr.getLine1Number();
		mDeviceNumber = (mDeviceNumber != null) ? mDeviceNumber : "";


		if( deviceid != null ) {
			Security security = new Security();
			mDeviceToken = security.getSHADigest(deviceid);
		}


		try {
			PackageInfo pInfo = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			mVersion = pInfo.versionName;
			mVersionCode = Integer.toString(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		mVoucherManager = new VoucherManager(this, mClientService);
	}

	@Override
	public void handleSuccess(String method, Object param, JSONObject json) {

		Method m = Method.getFromName(method);
		switch (m) {
		case POST_LOGIN:
		case POST_LOGIN_FACEBOOK:
		case POST_LINK_FACEBOOK:

			// The call timestamp sent by login, linkFacebook or loginFacebook comes back as param;
			// any other param skips the clock update.
			if( param != null && param instanceof Long ) {
				// Resetting the bound lets each login response replace the stored offset if its
				// roundtrip is under 15 seconds; a call at 10,000 answered at 10,400 gives a
				// roundtrip of 400 ms.
				sBestRoundtrip = SERVERTIME_ROUNDTRIP_MAX;
				long rtCall = (Long) param;
				long rtTs = json.optLong("ts", 0);
				long rtDone = System.currentTimeMillis();
				ClientSessionManager.updateServerTime(rtTs, (rtDone - rtCall));
			}

			// A login cancelled while it was pending opens no session.
			if( mSessionStatus == SESSION_STATUS_LOGGINGIN || m == Method.POST_LINK_FACEBOOK ) {
				// A Facebook link success opens a session whatever the current status.
				createSession(json);
			}
			break;
		case POST_REQUESTPWDRESETCODE:
			notifySessionEvent(EVENT_RESETCODESUCCESS,null);
			break;
		default:
			break;
		}
	}

	@Override
	public int handleFailure(String method, Object param, int code) {
		Method m = Method.getFromName(method);
		switch (m) {
		case POST_LOGIN:
		case POST_LINK_FACEBOOK:
			// Login and link failures also close the Facebook session, then fall through to the
			// shared failure handling; a failed Facebook login leaves the Facebook session as it
			// is.
			logoutFacebook();
		case POST_LOGIN_FACEBOOK:
			setSessionStatus(SESSION_STATUS_CLOSED);
			notifySessionEvent(EVENT_LOGINFAILURE, code);
			break;
		case POST_REQUESTPWDRESETCODE:
			notifySessionEvent(EVENT_RESETCODEFAIL,code);
			break;
		default:
			break;
		}

		return code;

	}

	public void createSession(JSONObject sessionJson) {
		try {

			// username is required. A JSONException here, or from reading an account entry, is
			// only printed, so no event is sent and the status stays as it was.
			mClientName = sessionJson.getString("username");

			JSONObject csession = sessionJson.optJSONObject("csession");

			if( csession != null ) {
				mClientId = csession.optLong("id");
			}

			// A fresh BaseClient is kept even when the response has no profile.
			mProfile = new BaseClient();
			JSONObject profile = sessionJson.optJSONObject("profile");
			if( profile != null ) {
				mProfile.fromJSON(profile);
			}

			JSONObject referralCampaignJson = sessionJson.optJSONObject("referral_campaign");
			if( referralCampaignJson != null ) {
				CampaignInfo referralCampaign = JSONMapper.fromJSON(referralCampaignJson, CampaignInfo.class);
				mVoucherManager.setReferralCampaign(referralCampaign);
			}

			// Cleared before refilling so a repeat login never keeps accounts from the earlier
			// one.
			mAccounts.clear();
			JSONArray jsonAccounts = sessionJson.optJSONArray("accs");
			if( jsonAccounts != null ) {
				for (int a = 0; a < jsonAccounts.length(); a++) {
					JSONObject jsonAccount = jsonAccounts.getJSONObject(a);
					if( jsonAccount != null ) {
						BaseAccount acc = new BaseAccount(jsonAccount);
						boolean add = false;
						// An account is kept when company filtering is off or when its company id
						// equals the branded one; with filtering on and brandedCompanyId 5, an
						// account of company 7 is dropped.
						if( CyriDorAppSettings.accountBookingFilterByBrandCompanyId == false ) {
							add = true;
						}
						if( acc.mCompanyId == CyriDorAppSettings.brandedCompanyId ) {
							add = true;
						}
						if( add ) {
							mAccounts.add(acc);
						}
					}
				}
			}

			// With personal booking disabled, a client left with no account cannot log in: the
			// status closes and listeners get LOGINFAILURE with -1.
			if (CyriDorAppSettings.accountBookingDisablePersonal
					&& mAccounts.isEmpty()) {
				setSessionStatus(SESSION_STATUS_CLOSED);
				notifySessionEvent(EVENT_LOGINFAILURE, -1);
			} else {
				JSONObject favorites = sessionJson.optJSONObject("favorites");
				if( favorites != null ) {
					mApp.getFavoritesManager().setFavoritesFromJSON(favorites);
				}

				mApp.getRecentManager().getRecents();
				mApp.getPaymentManager().getRegisteredCardsFromServer();

				// OPEN is set before LOGINSUCCESS, so listeners handling success already see
				// isSessionOpen return true.
				setSessionStatus(SESSION_STATUS_OPEN);
				notifySessionEvent(EVENT_LOGINSUCCESS, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateSession(JSONObject sessionJson) {
		try {

			// profile is required here, unlike in createSession. If it is missing, mProfile has
			// already been replaced by a fresh BaseClient and no PROFILEUPDATE is sent.
			mProfile = new BaseClient();
			mProfile.fromJSON(sessionJson.getJSONObject("profile"));
			mClientName = mProfile.mFirstName + " " + mProfile.mLastName;

			notifySessionEvent(EVENT_PROFILEUPDATE, null);


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public VoucherManager getVoucherManager() {
		return mVoucherManager;
	}

	public boolean isSessionOpen() {
		if( mSessionStatus == SESSION_STATUS_OPEN ) {
			return true;
		}

		return false;
	}

	public String getClientName() {
		return mClientName;
	}


	/**
	 * Builds the device and app tags attached to login requests. cid is sent only for branded
	 * builds with a company id of 0 or more, and pidx only in that case when the provider index is
	 * 0 or more; branded with cid 4 and pidx -1 sends cid alone.
	 */
	public JSONObject getSessionJSONTags() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("api", 3);
		json.put("app_id", CyriDorAppSettings.appId);
		if( CyriDorAppSettings.isBranded && CyriDorAppSettings.brandedCompanyId >= 0) {
			json.put("cid", CyriDorAppSettings.brandedCompanyId);
			if( CyriDorAppSettings.brandedProviderIdx >= 0) {
				json.put("pidx", CyriDorAppSettings.brandedProviderIdx);
			}
		}
		json.put("tk", mDeviceToken);
		json.put("version", getVersionJSON());

		if( android.os.Build.MODEL != null ) {
			json.put("mdl", android.os.Build.MODEL);
		}
		json.put("sdk", Integer.toString(android.os.Build.VERSION.SDK_INT));

		json.put("pnum", mDeviceNumber);
		json.put("app_notify", mApp.getGcmManager().getAppNotifyJSON());


		return json;
	}

	public JSONObject getVersionJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("os_type", "android");
		json.put("v", mVersion);
		json.put("vc", mVersionCode);
		return json;

	}

	/**
	 * Passes the current time with the request so handleSuccess can measure the roundtrip.
	 * Listeners then see LOGINSTART followed by the SESSIONUPDATE for LOGGINGIN. If building the
	 * JSON fails, no request or event happens.
	 */
	public void login(String email, String password) {
		try {
			JSONObject json = new JSONObject();
			json.put("email", email);
			json.put("pwd", password);
			json.put("api", 3);
			json.put("tags", getSessionJSONTags());

			mClientService.doLogin(json, this, System.currentTimeMillis());

			notifySessionEvent(EVENT_LOGINSTART, null);
			setSessionStatus(SESSION_STATUS_LOGGINGIN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends only the email and leaves the session status untouched; the outcome arrives as
	 * RESETCODESUCCESS or RESETCODEFAIL.
	 */
	public void requestPasswordResetCode(String email) {

		try {
			JSONObject json = new JSONObject();
			json.put("email",email);

			mClientService.doPasswordResetCodeRequest(json,this,System.currentTimeMillis() );

			notifySessionEvent(EVENT_RESETCODESTART,null);
		} catch( JSONException e ) {
			e.printStackTrace();
		}


	}

	/**
	 * Only a pending login can be cancelled; listeners see LOGINCANCEL before the SESSIONUPDATE
	 * from closing.
	 */
	public void cancelLogin() {
		if( mSessionStatus == SESSION_STATUS_LOGGINGIN ) {
			notifySessionEvent(EVENT_LOGINCANCEL, null);
			setSessionStatus(SESSION_STATUS_CLOSED);
		}
	}

	/**
	 * Only an open session is logged out. Payment, voucher and booking data are cleared before the
	 * server logout call, and the status closes last, so SESSIONUPDATE follows the cleanup.
	 */
	public void logout() {
		if( mSessionStatus == SESSION_STATUS_OPEN ) {
			mApp.getPaymentManager().clearUserdata();
			mVoucherManager.clearAll();
			mApp.getBookingManager().clear();
			mClientService.doLogout(this, null);

			logoutFacebook();

			setSessionStatus(SESSION_STATUS_CLOSED);
		}
	}

	/**
	 * Every status change notifies SESSIONUPDATE. Any status other than OPEN clears the name, and
	 * only CLOSED also clears the profile and the accounts.
	 */
	private void setSessionStatus(int status) {
		mSessionStatus = status;
		if( status != SESSION_STATUS_OPEN ) {
			mClientName = "";
		}
		if( status == SESSION_STATUS_CLOSED ) {
			mProfile = null;
			mAccounts.clear();
		}

		notifySessionEvent(EVENT_SESSIONUPDATE, null);
	}

	/**
	 * Subscribing the same listener again is ignored, so each listener receives an event once.
	 */
	public void subscribe(ClientSessionListener listener) {
		if( mListeners.contains(listener) == false ) {
			mListeners.add(listener);
		}
	}

	public void unsubscribe(ClientSessionListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Listeners run on the calling thread in subscription order.
	 */
	private void notifySessionEvent(int eventCode, Object data) {
		for (ClientSessionListener listener : mListeners) {
			listener.onClientSessionEvent(eventCode, data);
		}
	}

	@Override
	public void onNetErrorEvent(int errorCode) {
		// Only the bit of value 2 counts: errorCode 3 closes an open session, while 4 does
		// nothing.
		if( (errorCode & 2) != 0 ) {
			if( isSessionOpen() == true ) {
				setSessionStatus(SESSION_STATUS_CLOSED);
			}
		}
	}

	@Override
	public void onNetTransferErrorEvent() {

	}


	/**
	 * Roundtrips of 15 seconds or more are never accepted for the clock offset.
	 */
	public static final long SERVERTIME_ROUNDTRIP_MAX = 15*1000l;

	static long sServerOffset = 0l; // Difference between server time and local time (server ts - local ts)
	static long sBestRoundtrip = SERVERTIME_ROUNDTRIP_MAX; // to help calculate server offset. only server time responses from calls with faster roundtrip times are accepted

	/**
	 * Device time corrected by the stored offset: with offset -300 and local time 1,000,000 it
	 * returns 999,700. The offset is 0 until a response is accepted.
	 */
	public static long serverTimeMillis() {
		return System.currentTimeMillis() + sServerOffset;
	}

	public static void updateServerTime(long serverTimestamp, long fromDeviceRoundtripTime) {
		// Accept values only if it had faster roundtrip, server timestamp != 0
		if( serverTimestamp != 0 && fromDeviceRoundtripTime < sBestRoundtrip ) {

			// This assumes the server stamped its time halfway through the roundtrip. For example,
			// ts 1,000,000, roundtrip 400 and now 1,000,500 give an offset of 1,000,000 + 200 -
			// 1,000,500 = -300 ms.
			sServerOffset = serverTimestamp + fromDeviceRoundtripTime/2 - System.currentTimeMillis();
			// The accepted roundtrip becomes the new bound, so later responses must be strictly
			// faster to replace the offset until the next login resets it.
			sBestRoundtrip = fromDeviceRoundtripTime;

		}
	}

	public long getClientId() {
		return 0;
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	public BaseClient getProfile()
	{
		return mProfile;
	}

	public void setProfile(BaseClient profile)
	{
		this.mProfile = profile;
	}

	/**
	 * Returns a new list, empty when no account matches; only accounts that passed the login
	 * filter are searched.
	 */
	public ArrayList<BaseAccount> getValidAccountsForCompanyId(int companyId) {
		ArrayList<BaseAccount> validAccounts = new ArrayList<BaseAccount>();
		for( BaseAccount account : mAccounts) {
			if( account.mCompanyId == companyId ) {
				validAccounts.add(account);
			}
		}
		return validAccounts;
	}

	public boolean hasValidAccountsForCompanyId(int companyId) {
		for( BaseAccount account : mAccounts ) {
			if( account.mCompanyId == companyId ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Set by onFacebookSessionStateChange; logoutFacebook acts only while it is true.
	 */
	private boolean mFacebookSessionOpen;

	/**
	 * Sends the Facebook token only while the session is CLOSED, without changing the status or
	 * sending events.
	 */
	public void getFacebookClientStub(String fbToken) {
		if( mSessionStatus == SESSION_STATUS_CLOSED ) {
			try {
				JSONObject json = new JSONObject();
				json.put("token", fbToken);
				json.put("api", 3);
				json.put("tags", getSessionJSONTags());

				mClientService.getFacebookClientStub(json,  this, System.currentTimeMillis());
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Allowed only while CLOSED; the password is optional, and unlike loginFacebook the status is
	 * not set to LOGGINGIN.
	 */
	public void linkFacebook(String fbToken, String pwd) {
		if( mSessionStatus == SESSION_STATUS_CLOSED ) {
			try {
				JSONObject json = new JSONObject();
				if( pwd != null ) {
					json.put("pwd", pwd);
				}
				json.put("token",fbToken);
				json.put("api", 3);
				json.put("tags", getSessionJSONTags());
				mClientService.doLinkFacebook(json, this, System.currentTimeMillis());
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Email and password are sent only when both are given; otherwise the token goes alone, as it
	 * does when onFacebookSessionStateChange calls this method.
	 */
	public void loginFacebook(String fbToken, String pwd, String email) {
		if( mSessionStatus == SESSION_STATUS_CLOSED ) {
			try {
				JSONObject json = new JSONObject();
				if( pwd != null && email != null ) {
					json.put("email", email);
					json.put("pwd", pwd);
				}
				json.put("token",fbToken);
				json.put("api", 3);
				json.put("tags", getSessionJSONTags());
				mClientService.doLoginFacebook(json, this, System.currentTimeMillis());

				notifySessionEvent(EVENT_LOGINSTART, null);
				setSessionStatus(SESSION_STATUS_LOGGINGIN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void logoutFacebook() {
		if( mFacebookSessionOpen == true && com.facebook.Session.getActiveSession() != null ) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	/**
	 * Returns null unless the active Facebook session is open; the expiry is passed as epoch
	 * milliseconds.
	 */
	public FacebookToken getFacebookToken() {
		Session session =  Session.getActiveSession();
		if( session != null && session.isOpened() ) {
			FacebookToken token = new FacebookToken(session.getAccessToken(), session.getExpirationDate().getTime());
			return token;
		}

		return null;
	}

	/**
	 * Acts only when the open state changes. Opening calls loginFacebook, which does nothing
	 * unless the client session is CLOSED. The flag is updated after the call, so the logout
	 * triggered by a close still sees it true and clears the active Facebook session.
	 */
	public void onFacebookSessionStateChange(Session session, SessionState state, Exception exception) {
		boolean sessionOpen = state.isOpened();
		if( sessionOpen != mFacebookSessionOpen ) {
			if( sessionOpen ) {
				FacebookToken token = getFacebookToken();
				loginFacebook(token.getAccessToken(), null, null);
			} else {
				logout();
			}
			mFacebookSessionOpen = sessionOpen;
		}
	}
}
