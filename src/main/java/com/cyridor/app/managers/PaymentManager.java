/*
 * Keeps the client's registered payment cards as JSON objects. getRegisteredCardsFromServer sends
 * the request with this manager as its own listener, handleSuccess replaces the list with the
 * answer, and clearUserdata empties it.
 */
package com.cyridor.app.managers;

import com.cyridor.services.ClientService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payment cards the client registered, fetched from the server and dropped at logout.
 */
public class PaymentManager implements JSONResponseListener {
	ClientService mClientService;
	ArrayList<JSONObject> mCards = new ArrayList<JSONObject>();

	public PaymentManager(NetErrorHandler netErrorHandler) {
		mClientService = new ClientService(netErrorHandler);
	}

	public void getRegisteredCardsFromServer() {
		mClientService.getCards(this);
	}

	public void clearUserdata() {
		mCards = new ArrayList<JSONObject>();
	}

	@Override
	public void handleSuccess(String methodName, Object parentData, JSONObject response) {
		// The new list is filled apart and then swapped in whole; a missing "cards" array leaves
		// it empty, and an entry that is not an object goes in as null.
		ArrayList<JSONObject> cards = new ArrayList<JSONObject>();
		JSONArray json = response.optJSONArray("cards");
		for (int i = 0; json != null && i < json.length(); i++) {
			cards.add(json.optJSONObject(i));
		}
		mCards = cards;
	}

	@Override
	public int handleFailure(String methodName, Object parentData, int code) {
		return code;
	}
}
