/*
 * Sends a sticker straight away when one is tapped, without touching the text field: the profile's
 * avatar wrapped in square brackets is the message, and its name and bio go as sticker name and
 * type.
 */
package com.ixraren.xuetuan.chat;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.ProfileAdapter;
import com.ixraren.jixue.model.Profile;

class StickerItemClickListener implements AdapterView.OnItemClickListener {
	final ChatInputView inputView;

	StickerItemClickListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProfileAdapter adapter = (ProfileAdapter) parent.getAdapter();
		Profile profile = adapter.getProfile(position);

		// send sticker
		String msg = "[" + profile.avatar + "]";
		if (inputView.chatListener != null) {
			inputView.chatListener.onSendMessageWithType(msg, profile.name,
					profile.bio);
		}
	}
}
