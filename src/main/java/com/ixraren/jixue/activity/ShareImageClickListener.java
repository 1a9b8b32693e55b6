/*
 * Closes the contact screen's dialog if one is open, then posts the picture to the share-to-chat
 * endpoint, and the activity gets the reply.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

/** Sends the picture into the chosen chat as a card (request 7). */
class ShareImageClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;
	final String pictureUrl;

	ShareImageClickListener(TabHostContactActivity activity, String pictureUrl) {
		this.activity = activity;
		this.pictureUrl = pictureUrl;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// The picture goes as a URL under picture_url, not as an id, to the channel selected at
		// click time.
		new RequestTask(7, ApiUrls.SHARE_TO_CHAT, RequestTask.MODE_POST, activity).executeTask("cid", activity.selectedChannelId, "type", "104", "picture_url", pictureUrl);
	}
}
