package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestCallback;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;

/** Logs in through the app's own session request and reads what a screen shows. */
final class ProfileTestSupport {
	private ProfileTestSupport() {
	}

	/** Logs in as the login page does (mode 3 saves the session). */
	static void logIn(String identity) {
		new RequestTask(0, ApiUrls.LOGIN, RequestTask.MODE_SESSION, new RequestCallback() {
			public void onSuccess(Result r) {
			}

			public void onFailure(int requestId, int errorCode, String errorMessage) {
			}

			public void onDataLoaded(Result r) {
			}

			public void onStateChanged(int state) {
			}
		}).executeTask("identity", identity, "password", "123456", "utype", "2");
		waitFor(() -> TupoApplication.session.isLoggedIn());
	}

	/** The text of every row of the list, as scrolling through it would show them. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	/** The text of every shown TextView under the view, one per line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
