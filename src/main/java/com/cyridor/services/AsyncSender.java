/*
 * Runs one HTTP call away from the calling thread. The constructor takes the request, the Handler
 * whose thread receives the result, and the wrapper to call; start() then connects, writes any
 * body, and posts either onResponse with the parsed reply or onFailure with a reason code.
 */
package com.cyridor.services;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request on its own thread and posts the parsed JSON reply, or the failure, to the
 * Handler. Cookies are kept for the whole app, so the session set at login goes with later calls.
 */
public class AsyncSender extends Thread {
	static {
		// Installed only if no handler is set yet; HttpURLConnection then stores and resends
		// cookies through it for the whole process.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	private final HttpUriRequest mRequest;
	private final Handler mHandler;
	private final CallbackWrapper mCallback;

	public AsyncSender(HttpUriRequest request, Handler handler, CallbackWrapper callback) {
		mRequest = request;
		mHandler = handler;
		mCallback = callback;
	}

	@Override
	public void run() {
		// Stays 0 when no HTTP status could be read, and that 0 is then posted as the failure
		// reason.
		int status = 0;
		try {
			HttpURLConnection connection = (HttpURLConnection) mRequest.getURI().toURL().openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(mRequest.getMethod());
			// Only requests that carry an entity, such as POST, send a body, always labelled as
			// UTF-8 JSON.
			if (mRequest instanceof HttpEntityEnclosingRequest) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				((HttpEntityEnclosingRequest) mRequest).getEntity().writeTo(out);
				out.close();
			}
			status = connection.getResponseCode();
			// Any other status, such as 404, is posted as the failure reason.
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				final JSONObject response = new JSONObject(IOUtils.toString(in, "UTF-8"));
				in.close();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onResponse(response);
					}
				});
				// Returning here skips the failure post below.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// A 200 whose body is not a JSON object is reported as 0.
			status = 0;
		}
		final int reason = status;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onFailure(reason);
			}
		});
	}
}
