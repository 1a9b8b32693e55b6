/*
 * Callbacks that ChatInputView and its helper listeners raise for sending text, stickers, issues
 * and reminders, launching activities, and the hold-to-talk voice cycle.
 */
package com.ixraren.xuetuan.chat;

import android.content.Intent;

public interface ChatInputListener {

	public void onLaunchIntentForResult(Intent intent, int requestCode);

	void onSendMessage(String message, String msgType);

	void onSendMessageWithType(String message, String stickerName,
			String stickerType);

	public void onLaunchIntent(Intent intent);

	public void onRemindSelected(String remindType);

	public void onVoiceRecording(boolean cancel);

	public void onVoiceStart();

	public void onVoiceEnd();

	public void onVoiceSend();
}
