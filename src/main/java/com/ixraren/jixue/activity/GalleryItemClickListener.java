/*
 * Handles a chat menu click by logging the notice click, closing the menu and opening
 * XuetuanNoticeListActivity, with the chat id as channel_id and the contact name as channel_name.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.TrackEvents;

class GalleryItemClickListener implements View.OnClickListener {

	GalleryItemClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TrackEvents.logClickEvent(activity, "chat_click_menu_xuetuan_notice");
		activity.dismissMenu();
		Intent i = new Intent(activity, XuetuanNoticeListActivity.class);
		i.putExtra("channel_id", activity.chatId);
		i.putExtra("channel_name", activity.contact.name);
		activity.startActivity(i);
	}

	final ChatBaseActivity activity;

}
