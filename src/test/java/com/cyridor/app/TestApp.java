package com.cyridor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.managers.DebuggingManager;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * The app as tests and the start command run it, on a device with Play services: the stub server is
 * started and saved as the debug server, so DebuggingManager points the app at this machine before
 * anything calls a server.
 */
public class TestApp extends CyriDorAppBase {
	@Override
	public void onCreate() {
		StubServer.start();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(getPackageManager()).installPackage(gms);
		getSharedPreferences(DebuggingManager.class.getName(), Context.MODE_PRIVATE).edit().putString("server", "127.0.0.1").commit();
		super.onCreate();
	}

	/**
	 * Reads a field that the app or a stand-in keeps to itself, such as the map's markers.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/**
	 * Runs the main looper until the condition holds: server replies arrive on other threads.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
