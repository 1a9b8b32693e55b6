package com.ixraren.jixue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.ixraren.jixue.activity.LoginActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.manager.PrefsStore;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ixraren.xuetuan.R;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free loopback port and points the app at it through its own
 * "serverip" setting, as the server chooser does, then starts the application again (with native
 * graphics started on the main thread first: PictureTestSupport.startGraphics). The local
 * broadcast manager is a static instance that would keep the receivers of pages earlier tests left
 * open, so the application gets a new one: a log-in broadcast then reaches this test's pages only.
 */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static StubServer startServer() {
		PictureTestSupport.startGraphics();
		StubServer server = StubServer.start(0, null);
		PrefsStore.getInstance().putString("serverip", server.baseUrl());
		try {
			java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		((TupoApplication) RuntimeEnvironment.getApplication()).onCreate();
		return server;
	}

	/** Logs in through the log-in page, as a user does (every seed account's password is 123456). */
	public static void logIn(String identity) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("inside_login", true);
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((TextView) page.findViewById(R.id.edit_user_name)).setText(identity);
		((TextView) page.findViewById(R.id.edit_user_pwd)).setText("123456");
		page.findViewById(R.id.bt_login).performClick();
		waitFor(page::isFinishing);
	}

	/**
	 * A finger's pull on a pull-to-refresh list: down from the top, or up from the bottom, after
	 * scrolling the list to that end.
	 */
	public static void pull(View view, boolean down) {
		if (view instanceof PullToRefreshAdapterViewBase) {
			ListView list = (ListView) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
			list.setSelection(down ? 0 : list.getCount() - 1 - list.getFooterViewsCount());
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		float x = view.getWidth() / 2f;
		float from = down ? 1 : view.getHeight() - 1;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (down ? 60 : -60) * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, from + (down ? 600 : -600), 0));
	}

	/** All the text a view and its children show, one line each. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(text(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** Runs the main looper, its clock keeping pace with real time, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
