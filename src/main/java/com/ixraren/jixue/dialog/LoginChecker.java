package com.ixraren.jixue.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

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

	/** True when the touch is on the view or within margin pixels around it. */
	public static boolean isTouchInside(View view, MotionEvent event, int margin) {
		float x = event.getX(), y = event.getY();
		return x >= -margin && y >= -margin && x <= view.getWidth() + margin && y <= view.getHeight() + margin;
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** A chat time (microseconds): "HH:mm" today, "MM-dd HH:mm" this year, else with the year. */
	public static String formatTime(long micros) {
		java.util.Calendar now = java.util.Calendar.getInstance(), then = java.util.Calendar.getInstance();
		then.setTimeInMillis(micros / 1000);
		String pattern = now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
				: now.get(java.util.Calendar.DAY_OF_YEAR) != then.get(java.util.Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
		return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(then.getTime());
	}

	/** Makes a preference key the current user's own: "_<userId>_<name>". */
	public static String keySuffix(String name) {
		return "_" + TupoApplication.session.userId + "_" + name;
	}
}
