/*
 * Lets the app switch at runtime to another server domain and branding settings, and switch back.
 * The first toggleOn while off saves the current ServiceSetup domain and port and the branding
 * fields of CyriDorAppSettings, and toggleOff restores them. With retain set, the choice is stored
 * in SharedPreferences named after this class, and loadSavedSettings applies it again later.
 * Listeners are told after every applied change.
 */
package com.cyridor.app.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.services.ServiceSetup;

import java.util.ArrayList;
import java.util.List;

public class DebuggingManager {
	private CyriDorAppBase appBase;
	private List<Listener> listeners = new ArrayList<DebuggingManager.Listener>();

	private boolean debuggingOn;
	private String originalDomain;
	private boolean originalBranded;
	private int originalPort;
	private int originalCompanyId;
	private int originalProviderIdx;

	private String debugServer;
	private boolean retain;

	public static interface Listener {
		void onDebuggingUpdate();
	}

	public DebuggingManager(CyriDorAppBase appBase) {
		this.appBase = appBase;
	}

	public void addListener(Listener listener) {
		if (listeners.contains(listener)) {
			return;
		}

		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void notifyUpdate() {

		for (Listener listener : listeners) {
			listener.onDebuggingUpdate();
		}
	}

	public String getDebugServer() {
		return debugServer;
	}

	public boolean getRetain(){
		return retain;
	}

	public void loadSavedSettings(){
		SharedPreferences sp = appBase.getSharedPreferences(DebuggingManager.class.getName(), Context.MODE_PRIVATE);
		// A saved server marks a retained choice; a missing cid or pidx defaults to the current
		// branding values.
		if (sp.contains("server"))
			toggleOn(sp.getString("server", ServiceSetup.SERVER_DOMAIN),sp.getInt("cid", CyriDorAppSettings.brandedCompanyId),sp.getInt("pidx", CyriDorAppSettings.brandedProviderIdx) ,true);
	}


	/**
	 * Originals are captured only on the first call while off, so repeated calls keep the values
	 * from before debugging began. Branding turns on when either cid or pidx is above -1, so cid
	 * -1 with pidx 2 still gives a branded build with company id -1. A null server reverts to the
	 * original domain, and the original port is always kept.
	 */
	public void toggleOn(String debugServer,int cid, int pidx, boolean retain) {
		this.retain = retain;

		SharedPreferences sp = appBase.getSharedPreferences(DebuggingManager.class.getName(), Context.MODE_PRIVATE);
		if (retain) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("server", debugServer);
			editor.putInt("cid", cid);
			editor.putInt("pidx", pidx);
			editor.apply();
		} else {
			// Only the server key is removed; cid and pidx stay stored, but loadSavedSettings
			// ignores them without it.
			sp.edit().remove("server").apply();
		}

		if (!debuggingOn) {
			debuggingOn = true;
			originalDomain = ServiceSetup.SERVER_DOMAIN;
			originalPort = ServiceSetup.SERVER_PORT;
			originalBranded = CyriDorAppSettings.isBranded;
			originalCompanyId = CyriDorAppSettings.brandedCompanyId;
			originalProviderIdx = CyriDorAppSettings.brandedProviderIdx;
		}

		CyriDorAppSettings.isBranded = false;
		if (cid > -1 || pidx > -1)
			CyriDorAppSettings.isBranded = true;
		CyriDorAppSettings.brandedCompanyId = cid;
		CyriDorAppSettings.brandedProviderIdx = pidx;

		if (debugServer != null) {
			ServiceSetup.setup(debugServer, originalPort);
		} else {
			ServiceSetup.setup(originalDomain, originalPort);
		}

		this.debugServer = debugServer;
		notifyUpdate();
	}

	public void toggleOff() {
		if (debuggingOn) {
			appBase.getSharedPreferences(DebuggingManager.class.getName(), Context.MODE_PRIVATE).edit().remove("server").apply();

			debuggingOn = false;
			debugServer = null;

			CyriDorAppSettings.isBranded = originalBranded;
			CyriDorAppSettings.brandedCompanyId = originalCompanyId;
			CyriDorAppSettings.brandedProviderIdx = originalProviderIdx;

			ServiceSetup.setup(originalDomain, originalPort);
			notifyUpdate();
		}
	}

	public boolean isDebuggingOn() {
		return debuggingOn;
	}
}
