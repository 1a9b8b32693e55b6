package com.ixraren.jixue.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app is in the foreground: some screen of it is started. The Application registers
 * the instance for the activities' lifecycle.
 */
public class ForegroundState implements Application.ActivityLifecycleCallbacks {
	private static final ForegroundState instance = new ForegroundState();
	/** The started screens (weakly held). */
	private final java.util.WeakHashMap<Activity, Boolean> started = new java.util.WeakHashMap<Activity, Boolean>();

	public static ForegroundState getInstance() {
		return instance;
	}

	/** True while a screen of the running application is started. */
	public synchronized boolean isForeground() {
		for (Activity a : started.keySet()) {
			if (a.getApplication() == com.ixraren.jixue.activity.TupoApplication.instance) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void onActivityStarted(Activity activity) {
		started.put(activity, Boolean.TRUE);
	}

	@Override
	public synchronized void onActivityStopped(Activity activity) {
		started.remove(activity);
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
