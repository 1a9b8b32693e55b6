/*
 * Wraps the private preferences file "tupo" behind a lazily built shared instance and offers typed
 * reads and writes of ints, longs and strings. Reads go straight to SharedPreferences; every write
 * is a one-key edit committed with apply.
 */
package com.ixraren.jixue.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * The app's one preferences file.
 */
public class PrefsStore {
	private static PrefsStore instance;
	private final Context context;
	private final SharedPreferences prefs;

	private PrefsStore() {
		context = TupoApplication.instance;
		prefs = context.getSharedPreferences("tupo", Context.MODE_PRIVATE);
	}

	/** Made anew when the application is, so a restarted application reads its own file. */
	public static synchronized PrefsStore getInstance() {
		// The check is by identity with the current application object, so a replaced
		// TupoApplication.instance gets a store built on the new context at the next call.
		if (instance == null || instance.context != TupoApplication.instance) {
			instance = new PrefsStore();
		}
		return instance;
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putInt(String key, int value) {
		// apply updates the in-memory values at once, so a following get sees the value, while the
		// disk write finishes in the background.
		prefs.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
