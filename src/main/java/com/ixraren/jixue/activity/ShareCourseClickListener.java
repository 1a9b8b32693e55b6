/*
 * Closes the contact screen's dialog if one is open, then posts the course id to the share-to-chat
 * endpoint, and the activity gets the reply.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** Sends the course into the chosen chat as a card (request 3). */
class ShareCourseClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;
	final int courseId;

	ShareCourseClickListener(TabHostContactActivity activity, int courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// selectedChannelId is read when the button is clicked, not at construction, so the latest
		// selection is used.
		new RequestTask(3, ApiUrls.SHARE_TO_CHAT, RequestTask.MODE_POST, activity).executeTask("cid", activity.selectedChannelId, "type", "111", "id", String.valueOf(courseId));
	}
}
