/*
 * Closes the contact screen's dialog if one is open, then posts the xuetuan id to the
 * share-to-chat endpoint, and the activity gets the reply.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** Sends the xuetuan into the chosen chat as a card (request 6). */
class ShareXuetuanClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;
	final String xuetuanId;

	ShareXuetuanClickListener(TabHostContactActivity activity, String xuetuanId) {
		this.activity = activity;
		this.xuetuanId = xuetuanId;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// The id is sent as the string it was given, to the channel selected at the moment of the
		// click.
		new RequestTask(6, ApiUrls.SHARE_TO_CHAT, RequestTask.MODE_POST, activity).executeTask("cid", activity.selectedChannelId, "type", "103", "id", xuetuanId);
	}
}
