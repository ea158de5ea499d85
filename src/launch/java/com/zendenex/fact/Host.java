package com.zendenex.fact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zendenex.fact.service.ScheduleService;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stub.ContentServer;

/**
 * Does the host's part that Android would do and Robolectric does not: the content server behind
 * the JVM's HTTP proxy, ScheduleService ready to bind, and connected networks named as Android names them.
 */
public class Host {
	private static ContentServer server;

	public static synchronized void startContentServer() throws IOException {
		if (server == null) {
			server = new ContentServer("stubs/content.tsv", 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	public static void prepare(Application app, boolean online) throws IOException {
		startContentServer();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			// Android names each type; Robolectric leaves the names null.
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(info).setConnectionStatus(online);
		}
	}

	/** Runs the main looper until the condition holds, as background tasks post their results. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out waiting for the app");
	}
}
