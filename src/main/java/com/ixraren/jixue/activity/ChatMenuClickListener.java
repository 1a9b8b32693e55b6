/*
 * Handles a chat menu click by closing the menu first and then opening the detail page through
 * openXuetuanDetail.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class ChatMenuClickListener implements View.OnClickListener {

	ChatMenuClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	final ChatBaseActivity activity;

	@Override
	public void onClick(View v) {
		activity.dismissMenu();
		activity.openXuetuanDetail();
	}
}
