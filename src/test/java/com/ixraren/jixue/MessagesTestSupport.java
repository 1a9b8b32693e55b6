package com.ixraren.jixue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.db.DbSql;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.service.PollingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Logging in against the stand-in server and running the background sync the Application schedules. */
public final class MessagesTestSupport {
	private MessagesTestSupport() {
	}

	/** The service the Application's repeating alarm starts. */
	public static ServiceController<PollingService> scheduledPolling() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		return Robolectric.buildService(PollingService.class, intent).create();
	}

	/** Alarms until one syncs (the first in the foreground, every 8th in the background) and it is stored. */
	public static void sync(ServiceController<PollingService> service) {
		String key = DbSql.getMessageTableName();
		long before = PrefsStore.getInstance().getLong(key, 0L);
		AppTestSupport.waitFor(() -> {
			service.startCommand(0, 1);
			return PrefsStore.getInstance().getLong(key, 0L) != before;
		});
	}

	/** One alarm. */
	public static void poll(ServiceController<PollingService> service) {
		service.startCommand(0, 1);
	}

	/** Starts the background-pull thread and waits until it is ready: a sync's chats before that are not pulled. */
	public static void awaitPullThread() {
		AppTestSupport.waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(
				com.ixraren.jixue.chat.MessagePullManager.getInstance(), "ready"));
	}

	/** Waits until the background pulls of the chats are done, so none is cut off by the server stopping. */
	public static void awaitBackgroundPulls() {
		AppTestSupport.waitFor(() -> {
			java.util.Map<?, ?> tasks = org.robolectric.util.ReflectionHelpers.getField(
					com.ixraren.jixue.chat.MessagePullManager.getInstance(), "pullTasks");
			synchronized (tasks) {
				for (Object t : tasks.values()) {
					if (((com.ixraren.jixue.model.PullTask) t).status != 3) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** True when the chat's messages are stored on the phone (in its current group). */
	public static boolean stored(String cid) {
		java.util.ArrayList<com.ixraren.jixue.model.ChatMessage> rows = new java.util.ArrayList<com.ixraren.jixue.model.ChatMessage>();
		int group = PrefsStore.getInstance().getInt(com.ixraren.jixue.keys.RequestKeys.localGroupIdKeyFor(cid), 100);
		com.ixraren.jixue.db.ChatDb.getInstance().loadRecords(cid, rows, group, 1, 0L);
		return !rows.isEmpty();
	}

	/** The first ViewPager under the view, or null. */
	public static android.support.v4.view.ViewPager findPager(android.view.View v) {
		if (v instanceof android.support.v4.view.ViewPager) {
			return (android.support.v4.view.ViewPager) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.support.v4.view.ViewPager found = findPager(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
