/*
 * Sends the Client interface calls. Each method hands the inherited call the name from
 * JSONClientInterface.Method, a JSON body, the listener and a caller value.
 */
package com.cyridor.services;

import com.cyridor.devicetracker.protocol.json.JSONClientInterface.Method;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import org.json.JSONObject;

/**
 * The client's account calls. Login answers carry the session that later calls go with.
 */
public class ClientService extends JSONService {

	public ClientService(NetErrorHandler netErrorHandler) {
		// The same pattern as BookerService, but with the Client path in place of the Booker one.
		super(netErrorHandler, "/TaxiServer/Client");
	}

	/**
	 * json holds the login body the caller built; nothing in it is checked here.
	 */
	public void doLogin(JSONObject json, JSONResponseListener listener, Object param) {
		call(Method.POST_LOGIN.getName(), json, listener, param);
	}

	public void doPasswordResetCodeRequest(JSONObject json, JSONResponseListener listener, Object param) {
		call(Method.POST_REQUESTPWDRESETCODE.getName(), json, listener, param);
	}

	public void doLogout(JSONResponseListener listener, Object param) {
		// Logout sends an empty JSON object as its body rather than none.
		call(Method.POST_LOGOUT.getName(), new JSONObject(), listener, param);
	}

	public void getFacebookClientStub(JSONObject json, JSONResponseListener listener, Object param) {
		call(Method.GET_FACEBOOKCLIENTSTUB.getName(), json, listener, param);
	}

	public void doLinkFacebook(JSONObject json, JSONResponseListener listener, Object param) {
		call(Method.POST_LINK_FACEBOOK.getName(), json, listener, param);
	}

	public void doLoginFacebook(JSONObject json, JSONResponseListener listener, Object param) {
		call(Method.POST_LOGIN_FACEBOOK.getName(), json, listener, param);
	}

	/**
	 * These three fetches pass null as the caller value; VoucherManager tells answers apart by
	 * method name instead.
	 */
	public void getVouchers(JSONResponseListener listener) {
		call(Method.GET_VOUCHERS.getName(), new JSONObject(), listener, null);
	}

	public void getRecents(JSONResponseListener listener) {
		call(Method.GET_RECENTS.getName(), new JSONObject(), listener, null);
	}

	public void getCards(JSONResponseListener listener) {
		call(Method.GET_CARDS.getName(), new JSONObject(), listener, null);
	}
}
