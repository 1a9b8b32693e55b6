package com.ixraren.jixue.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * The user's message-reminder switches (show, sound, vibrate), in a preferences file of their own.
 */
public class Settings {
	private static Settings instance;
	private final Context context;
	private final SharedPreferences prefs;

	private Settings() {
		context = TupoApplication.instance;
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Made anew when the application is, as PrefsStore. */
	public static synchronized Settings getInstance() {
		if (instance == null || instance.context != TupoApplication.instance) {
			instance = new Settings();
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
