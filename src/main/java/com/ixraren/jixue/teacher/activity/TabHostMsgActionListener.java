/*
 * Runs the action chosen from the long-click popup, then closes the popup. When isChannelAction is
 * set, it quits the channel in selectedChannelId with request id 2; otherwise it deletes the
 * conversation for selectedPid with request id 0. The delete endpoint follows
 * TupoApplication.userType, and a type other than 1 or 2 sends nothing. Replies reach
 * TabHostMsgActivity.onSuccess.
 */
package com.ixraren.jixue.teacher.activity;

import android.view.View;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class TabHostMsgActionListener implements View.OnClickListener {
	final TabHostMsgActivity activity;

	TabHostMsgActionListener(final TabHostMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isChannelAction) {
			new RequestTask(2, ApiUrls.QUIT_XUETUAN_URL,
					RequestTask.MODE_POST, activity).executeTask("channel_id",
					activity.selectedChannelId);
		} else {
			switch (TupoApplication.userType) {
			case 1:
				new RequestTask(0,
						ApiUrls.DELETE_TYPE1_URL, RequestTask.MODE_POST, activity).executeTask(
						"pids", String.valueOf(activity.selectedPid));
				break;
			case 2:
				new RequestTask(0,
						ApiUrls.DELETE_TYPE2_URL, RequestTask.MODE_POST, activity).executeTask(
						"pids", String.valueOf(activity.selectedPid));
				break;
			}
		}
		// Runs on every tap, whether or not a request was sent.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
