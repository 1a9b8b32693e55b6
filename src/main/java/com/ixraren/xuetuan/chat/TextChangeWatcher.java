/*
 * Watches the chat text field: in channels of category 2 or 12 a newly typed '@' launches the
 * member list with request code 31, and after each change it shows the send button for non-empty
 * text or sendExtra for empty text. It needs ChatInputView.channel set, since every change reads
 * its category.
 */
package com.ixraren.xuetuan.chat;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixraren.jixue.activity.XuetuanMemberListActivity;

class TextChangeWatcher implements TextWatcher {
	final ChatInputView inputView;

	TextChangeWatcher(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int position = inputView.inputEdit.getSelectionStart() - 1;
		switch (inputView.channel.category) {
		case 2:
		case 12:
			// a newly typed "@" opens the member list to pick from
			if (s.length() > position && position >= 0 && '@' == s.charAt(position)) {
				// Opens only when the cursor has not moved back: typing "hi@" moves position from
				// 1 to 2, so it opens, while deleting the character after that '@' brings position
				// from 3 to 2 and it does not.
				if(inputView.atPosition <= position) {
					Intent intent = new Intent(inputView.getContext(),
							XuetuanMemberListActivity.class);
					intent.putExtra("channel_id", inputView.channel.pairKey);
					intent.putExtra("channel_name", inputView.channel.name);
					intent.putExtra("call_back", s.toString());
					intent.putExtra("get_xuetuan_member", 31);
					inputView.forwardForResult(intent, 31);
				}
			}
			inputView.atPosition = position;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			inputView.sendButton.setVisibility(View.GONE);
			inputView.sendExtra.setVisibility(View.VISIBLE);
		} else {
			inputView.sendButton.setVisibility(View.VISIBLE);
			inputView.sendExtra.setVisibility(View.GONE);
		}
	}
}
