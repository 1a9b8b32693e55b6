package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.group.ChatGroup;

/** After a share: goes to the chat the card was sent to, and tells the caller it was sent. */
class GoXuetuanClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;

	GoXuetuanClickListener(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		ChatGroup contact = activity.contacts == null ? null : activity.contacts.get(activity.selectedChannelId);
		if (contact != null) {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("contact", contact);
			activity.startActivity(intent);
		}
		activity.setResult(activity.pendingAction);
		activity.finishActivity();
	}
}
