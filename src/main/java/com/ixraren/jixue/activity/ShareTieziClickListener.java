/*
 * Closes the contact screen's dialog if one is open, then posts the post id to the share-to-chat
 * endpoint, and the activity gets the reply.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** Sends the post into the chosen chat as a card (request 4). */
class ShareTieziClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;
	final int tieziId;

	ShareTieziClickListener(TabHostContactActivity activity, int tieziId) {
		this.activity = activity;
		this.tieziId = tieziId;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// The int id is sent as text, to the channel selected at the moment of the click.
		new RequestTask(4, ApiUrls.SHARE_TO_CHAT, RequestTask.MODE_POST, activity).executeTask("cid", activity.selectedChannelId, "type", "121", "id", String.valueOf(tieziId));
	}
}
