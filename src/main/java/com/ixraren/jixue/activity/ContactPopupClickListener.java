/*
 * Sends one of two POST requests for the contact picked by a long press, and the activity gets the
 * reply. The activity's isQuitXuetuan flag picks which one: quit under request id 2 or delete
 * under id 1. The popup is then closed.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** The long-press popup's action: quit the xuetuan (request 2) or delete the person (request 1). */
class ContactPopupClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;

	ContactPopupClickListener(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both branches read the selection fields the activity set before the popup opened; a quit
		// sends the xuetuan id as channel_id, and a delete sends the user id as text under pids.
		if (activity.isQuitXuetuan) {
			new RequestTask(2, ApiUrls.QUIT_XUETUAN_URL, RequestTask.MODE_POST, activity).executeTask("channel_id", activity.selectedXuetuanId);
		} else {
			new RequestTask(1, ApiUrls.DELETE_TYPE2_URL, RequestTask.MODE_POST, activity).executeTask("pids", String.valueOf(activity.selectedUserId));
		}
		// The request has already been sent by now, even when there is no popup to close.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
