/*
 * Sends place lookups and place suggestions to the Places endpoint on the configured server and
 * hands parsed results back to callers. Query, popular and destination requests go through doGet.
 * doGet wraps the caller's listener and user data together and sends them with the method name
 * through an AsyncSender and CallbackWrapper. onResponseReceived on this instance then receives
 * them, picks a branch by method name, turns data.places into a Place array and calls the matching
 * Listener method. Suggestions go through doPost as a JSON body. Any failed request shows a
 * connection-error toast.
 */
package com.cyridor.services;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.cyridor.datatypes.Place;
import com.cyridor.datatypes.PlaceQuery;
import com.cyridor.datatypes.PlaceSuggestion;
import com.cyridor.georgiavip.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceService implements ResponseListener {

	/**
	 * Used only to show the failure toast.
	 */
	private Context mContext = null;
	
	/**
	 * Each name is sent to the server as the requested method and is matched again in
	 * onResponseReceived to choose which Listener callback runs.
	 */
	public static final String METHOD_QUERY = "query";
	public static final String METHOD_POPULAR = "popular";
	public static final String METHOD_DESTINATION = "populardest";
	public static final String METHOD_SUGGESTPLACE = "suggestplace";

	public PlaceService(Context context) {
		mContext = context;
	}

	public interface Listener {
		void receivePlacesByQuery(Place[] places, Object userData);
		void receivePlacesByPopular(Place[] places, Object userData);
		void receivePlacesByDestination(Place[] places, Object userData);
	}

	/**
	 * Pairs the caller's listener with its own user data, so this one ResponseListener can send
	 * each response back to the right caller.
	 */
	private class WrappedUserData {
		Listener mListener = null;
		Object mUserData = null;

		WrappedUserData(Listener listener, Object obj) {
			mListener = listener;
			mUserData = obj;
		}
	}

	/**
	 * Issue a place query.
	 */
	public void queryPlaces(PlaceQuery query, Object userData,
			Listener listener) {
		// The query's JSON becomes the URL-encoded data parameter of a GET.
		JSONObject jobj = query.toJSONObject();
		doGet(METHOD_QUERY, new WrappedUserData(listener, userData), jobj, this);
	}

	/**
	 * Get the popular places for a provider.
	 */
	public void popularPlaces(PlaceQuery query, Object userData, Listener listener) {
		JSONObject jobj = query.toJSONObject();
		doGet(METHOD_POPULAR, new WrappedUserData(listener, userData), jobj, this);
	}

	/**
	 * Works like popularPlaces, but its results go to receivePlacesByDestination.
	 */
	public void popularDestinations(PlaceQuery query, Object userData, Listener listener) {
		JSONObject jobj = query.toJSONObject();
		doGet(METHOD_DESTINATION, new WrappedUserData(listener, userData), jobj, this);
	}

	/**
	 * Post a place suggestion.
	 */
	public void postPlaceSuggestion(PlaceSuggestion place, Object userData, Listener listener) {
		// The suggestion is nested under "placesuggestion", and doPost adds the method name beside
		// it, giving a body of the form
		// {"method":"suggestplace","data":{"placesuggestion":{...}}}. If building the JSON fails,
		// the stack trace is printed and nothing is sent.
		JSONObject json;
		try {
			json = new JSONObject();
			JSONObject jobent = place.toJSONObject();
			json.put("placesuggestion", jobent);
			doPost(METHOD_SUGGESTPLACE, json, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	
	private void doGet(String method, Object userData, JSONObject jobj,
			ResponseListener listener) {
		
		try {
			final String url = ServiceSetup.getURL("/TaxiServer/Places") + "?get=" + method 
					+ "&data=" + URLEncoder.encode(jobj.toString(), "UTF-8");
			
			HttpGet get = new HttpGet(url);

			// new Handler() binds to the calling thread's Looper, so the public request methods
			// must be called from a thread that has one, such as the UI thread.
			AsyncSender sender = new AsyncSender(get, new Handler(), new CallbackWrapper(method, userData, listener));
			sender.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike doGet, the method and data travel in the POST body as a JSON string, not as URL
	 * parameters.
	 */
	private void doPost(String method, JSONObject data, ResponseListener listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("method", method);
			json.put("data", data);
			HttpPost post = new HttpPost(ServiceSetup.getURL("/TaxiServer/Places"));
			post.setEntity(new StringEntity(json.toString()));

			AsyncSender sender = new AsyncSender(post, new Handler(), new CallbackWrapper(method, null, listener));
			sender.start();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseReceived(String method, Object userData,
			JSONObject response) {
		
		// Only GET requests carry a WrappedUserData. doPost passes null, but its method name
		// matches none of the branches below, so data is never dereferenced for it.
		WrappedUserData data = (WrappedUserData) userData;

		// Every branch expects response.data.places to be an array. If a key is missing, a
		// JSONException is thrown, the stack trace is printed and the listener is not called.
		if (method.equals(PlaceService.METHOD_QUERY)) {

			try {
				JSONArray jentarr = response.getJSONObject("data").getJSONArray("places");

				Place[] places = Place.fromJSONArray(jentarr);

				data.mListener.receivePlacesByQuery(places, data.mUserData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (method.equals(PlaceService.METHOD_POPULAR)) {

			try {
				JSONArray jentarr = response.getJSONObject("data").getJSONArray("places");

				Place[] places = Place.fromJSONArray(jentarr);

				data.mListener.receivePlacesByPopular(places, data.mUserData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (method.equals(PlaceService.METHOD_DESTINATION)) {

			try {
				JSONArray jentarr = response.getJSONObject("data").getJSONArray("places");

				Place[] places = Place.fromJSONArray(jentarr);

				data.mListener.receivePlacesByDestination(places, data.mUserData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onRequestFailed(String method, Object userData, int reasonCode) {
		// The same short toast appears for every method and reason code. Listeners get no failure
		// callback.
		Toast.makeText(mContext, R.string.connection_error, Toast.LENGTH_SHORT).show();
	}

}
