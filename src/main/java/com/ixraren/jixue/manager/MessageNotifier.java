/*
 * Posts a status-bar notification for a chat record and removes it again. notifyMessage checks the
 * conversation's show switch, builds the chat intent, picks sound and vibration from both the
 * caller's flags and the user's switches, and posts under the record's peerId. cancelNotification
 * removes by that same number, so callers must pass the peerId they posted with. manager() makes
 * sure the channel exists on Android 8 and later before handing back the system service.
 */
package com.ixraren.jixue.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.R;

/**
 * Tells the user of new messages in the status bar, one notification per conversation (its id is
 * the conversation's peerId, the contact's groupId), opening that chat. Honours the reminder
 * switches: show_msg_flag&lt;cid&gt; for one conversation, sound_flag and vibrate_flag.
 */
public class MessageNotifier {
	private static final String CHANNEL = "messages";
	private static final MessageNotifier instance = new MessageNotifier();

	public static MessageNotifier getInstance() {
		return instance;
	}

	private NotificationManager manager() {
		NotificationManager nm = (NotificationManager) TupoApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification posted to a channel that does not exist is not shown, so the
		// channel is created on first use and later calls find it and skip this.
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	public void notifyMessage(ChatRecord record, boolean vibrate, boolean sound) {
		Settings settings = Settings.getInstance();
		// The key is the prefix followed by the conversation id, so conversation 42 reads
		// "show_msg_flag42"; a key never set counts as shown.
		if (!settings.getBoolean("show_msg_flag" + record.conversationId, true)) {
			return;
		}
		Context context = TupoApplication.instance;
		Intent intent;
		try {
			intent = IntentFactory.getChatIntent(context, record);
		} catch (Exception e) {
			// When no chat intent can be built for the record, nothing is posted.
			return;
		}
		// The context is the application, not an activity, and starting an activity from it needs
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// peerId as the request code keeps one PendingIntent per conversation, and
		// FLAG_UPDATE_CURRENT gives it this record's extras instead of those of an earlier
		// message.
		PendingIntent pending = PendingIntent.getActivity(context, record.peerId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// A sound or vibration is used only when the caller asks for it and the user's switch is
		// on; both switches default to on.
		int defaults = 0;
		if (sound && settings.getBoolean("sound_flag", true)) {
			defaults |= android.app.Notification.DEFAULT_SOUND;
		}
		if (vibrate && settings.getBoolean("vibrate_flag", true)) {
			defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		// With unreadCount 3 the text becomes "[3条] " followed by the preview; with 1 or 0 it is
		// the preview alone.
		String text = record.unreadCount > 1 ? "[" + record.unreadCount + "条] " + record.getPreviewText() : record.getPreviewText();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(record.displayName).setContentText(text).setTicker(record.displayName + ": " + text)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pending).setDefaults(defaults);
		// Posting under the same id replaces the conversation's earlier notification instead of
		// adding a second one.
		manager().notify(record.peerId, builder.build());
	}

	public void cancelNotification(int groupId) {
		manager().cancel(groupId);
	}
}
