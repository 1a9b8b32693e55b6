/*
 * Closes the contact screen's dialog if one is open, then posts the teacher's user id to the
 * share-to-chat endpoint, and the activity gets the reply.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** Sends the teacher's card into the chosen chat as a card (request 5). */
class ShareTeacherClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;
	final int userId;
	final String groupId;

	ShareTeacherClickListener(TabHostContactActivity activity, int userId, String groupId) {
		this.activity = activity;
		this.userId = userId;
		this.groupId = groupId;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// Unlike the other share listeners, the target cid is the groupId given at construction,
		// not the activity's selectedChannelId.
		new RequestTask(5, ApiUrls.SHARE_TO_CHAT, RequestTask.MODE_POST, activity).executeTask("cid", groupId, "type", "101", "id", String.valueOf(userId));
	}
}
