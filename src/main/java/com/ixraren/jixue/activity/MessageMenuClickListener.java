/*
 * Handles a chat menu click by logging it, closing the menu and opening MessageRemindActivity,
 * with the chat id as cid and the contact name as name.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.TrackEvents;

class MessageMenuClickListener implements View.OnClickListener {

	MessageMenuClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	final ChatBaseActivity activity;

	@Override
	public void onClick(View v) {
		TrackEvents.logClickEvent(activity, "chat_click_menu_xuetuan_message");
		activity.dismissMenu();
		Intent intent = new Intent(activity, MessageRemindActivity.class);
		intent.putExtra("cid", activity.chatId);
		intent.putExtra("name", activity.contact.name);
		activity.startActivity(intent);
	}

}
