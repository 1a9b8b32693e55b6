package com.ixraren.jixue;

import static com.ixraren.jixue.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixraren.xuetuan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log-in and screen helpers for the xuetuan tests. */
public final class XuetuanTestSupport {
	private XuetuanTestSupport() {
	}

	/** A screen of package activity by name. */
	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> screen(String name) {
		try {
			return (Class<? extends Activity>) Class.forName("com.ixraren.jixue.activity." + name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen with the extras given as name/value pairs. */
	public static Activity open(String name, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(name));
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return open(intent);
	}

	public static Activity open(Intent intent) {
		return Robolectric.buildActivity(screen(intent.getComponent().getShortClassName().replaceAll(".*\\.", "")), intent).setup().get();
	}

	/** The rows of a list, headers and footers of the pull-to-refresh view left out. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of row i (headers left out), as the list would show it. */
	public static android.view.View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Adds xuetuans 201, 202, ... led by user 1, each with one more member than the one before. */
	public static void addXuetuans(stubserver.StubServer server, int count) throws Exception {
		synchronized (server) {
			for (int i = 1; i <= count; i++) {
				org.json.JSONObject x = new org.json.JSONObject(server.xuetuans.get("103").toString());
				x.put("channel_id", String.valueOf(200 + i)).put("channel_name", "学团" + i).put("join_cost", 0)
						.put("members", new org.json.JSONArray()).put("ts", i);
				server.xuetuans.put(String.valueOf(200 + i), x);
			}
		}
	}

	/** Presses the OK button of the dialog shown last. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
	}
}
