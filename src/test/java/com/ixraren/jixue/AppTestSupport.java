package com.ixraren.jixue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.manager.PrefsStore;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free loopback port and points the app at it through its own
 * "serverip" setting, as the server chooser does, then starts the application again.
 */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static StubServer startServer() {
		StubServer server = StubServer.start(0, null);
		PrefsStore.getInstance().putString("serverip", server.baseUrl());
		((TupoApplication) RuntimeEnvironment.getApplication()).onCreate();
		return server;
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
