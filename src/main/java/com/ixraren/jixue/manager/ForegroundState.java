package com.ixraren.jixue.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether one of the app's screens is on show, fed by the application's activity callbacks.
 */
public class ForegroundState implements Application.ActivityLifecycleCallbacks {
	private static final ForegroundState instance = new ForegroundState();
	private int started;

	public static ForegroundState getInstance() {
		return instance;
	}

	public boolean isForeground() {
		return started > 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		started = Math.max(0, started - 1);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
