package com.cyridor.services;

import android.os.Handler;
import android.os.Looper;

import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call path the app's JSON services share: method and data are posted as one JSON body to the
 * service's path on the server. A reply carrying an "error" code goes to the listener's
 * handleFailure and the code it returns to the NetErrorHandler; any other reply to handleSuccess.
 * A reply that never arrives goes to handleFailure with code 0 and is reported as a transfer error.
 */
public class JSONService {
	private final NetErrorHandler mNetErrorHandler;
	private final String mPath;

	protected JSONService(NetErrorHandler netErrorHandler, String path) {
		mNetErrorHandler = netErrorHandler;
		mPath = path;
	}

	protected void call(String method, JSONObject data, final JSONResponseListener listener, Object param) {
		try {
			JSONObject json = new JSONObject();
			json.put("method", method);
			json.put("data", data);
			HttpPost post = new HttpPost(ServiceSetup.getURL(mPath));
			post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));

			new AsyncSender(post, new Handler(Looper.getMainLooper()), new CallbackWrapper(method, param, new ResponseListener() {
				@Override
				public void onResponseReceived(String method, Object param, JSONObject response) {
					int error = response.optInt("error");
					if (error != 0) {
						mNetErrorHandler.onNetError(listener.handleFailure(method, param, error));
					} else {
						listener.handleSuccess(method, param, response);
					}
				}

				@Override
				public void onRequestFailed(String method, Object param, int reasonCode) {
					listener.handleFailure(method, param, 0);
					mNetErrorHandler.onNetTransferError();
				}
			})).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vehicle ids by company id, as {"uids":{"<cid>":[vid,...]}}.
	 */
	protected static JSONObject uidsToJSON(HashMap<Integer, ArrayList<Integer>> uids) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<Integer, ArrayList<Integer>> entry : uids.entrySet()) {
			json.put(entry.getKey().toString(), new JSONArray(entry.getValue()));
		}
		return new JSONObject().put("uids", json);
	}
}
