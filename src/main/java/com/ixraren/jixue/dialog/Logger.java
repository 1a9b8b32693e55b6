/*
 * Writes messages to the Android log under the single tag "tupo", at the verbose, debug, info or
 * error level.
 */
package com.ixraren.jixue.dialog;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
	private static final String TAG = "tupo";

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
