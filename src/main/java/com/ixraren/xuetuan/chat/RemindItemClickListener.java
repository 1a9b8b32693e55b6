/*
 * Dismisses the remind dialog and passes only the chosen item's type key, not its label, to
 * onRemindSelected.
 */
package com.ixraren.xuetuan.chat;

import com.ixraren.jixue.dialog.DialogHelper;

class RemindItemClickListener implements DialogHelper.PairClickListener {
	final ChatInputView inputView;

	RemindItemClickListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onClick(String first, String second) {
		if (inputView.remindDialog != null) {
			inputView.remindDialog.dismiss();
		}
		if (inputView.chatListener != null) {
			inputView.chatListener.onRemindSelected(second);
		}
	}
}
