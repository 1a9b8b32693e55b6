/*
 * Dismisses the common-issue dialog, then sends the chosen label without its first three
 * characters, with the label's 1-based position as the message type.
 */
package com.ixraren.xuetuan.chat;

import com.ixraren.jixue.dialog.DialogHelper;

class IssueItemClickListener implements DialogHelper.PairClickListener {
	final ChatInputView inputView;

	IssueItemClickListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onClick(String first, String second) {
		if (inputView.issueDialog != null) {
			inputView.issueDialog.dismiss();
		}
		if (inputView.chatListener != null) {
			inputView.chatListener.onSendMessage(first.substring(3), second);
		}
	}
}
