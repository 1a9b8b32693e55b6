/*
 * Handles a chat menu click by logging it, closing the menu and opening ChatKefuActivity. The
 * contact passed is an admin group made by ChatGroup.createAdminGroup.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.group.ChatGroup;

class FeedbackMenuClickListener implements View.OnClickListener {

	FeedbackMenuClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	final ChatBaseActivity activity;

	@Override
	public void onClick(View v) {
		TrackEvents.logClickEvent(activity, "chat_click_menu_xuetuan_feedback");
		// The menu is closed before the next screen starts.
		activity.dismissMenu();
		Intent intent = new Intent(activity, ChatKefuActivity.class);
		intent.putExtra("contact", ChatGroup.createAdminGroup());
		activity.startActivity(intent);
	}

}
