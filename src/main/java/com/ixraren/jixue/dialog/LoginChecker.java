package com.ixraren.jixue.dialog;

import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ContactDb;
import com.ixraren.jixue.db.MsgDb;

/**
 * The log-in check that every job behind a log-in runs first, and small helpers for sizes and
 * per-user keys.
 */
public class LoginChecker {

	/** True when logged in; otherwise opens the log-in page from inside the app. */
	public static boolean checkLogin(Context context) {
		if (TupoApplication.session.isLoggedIn()) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("inside_login", true);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * Forgets a deleted contact or a quit xuetuan (isChannel) locally: the contact and its
	 * conversation, keyed by cid.
	 */
	public static void deleteContact(boolean isChannel, String cid) {
		if (cid == null) {
			return;
		}
		ContactDb.getInstance().deleteContact(cid);
		MsgDb.getInstance().deleteConversation(cid);
	}

	public static int dpToPx(int dp) {
		return (int) (dp * TupoApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Makes a preference key the current user's own: "_<userId>_<name>". */
	public static String keySuffix(String name) {
		return "_" + TupoApplication.session.userId + "_" + name;
	}
}
