/*
 * Keeps FeedbackActivity's input to 200 characters. After each edit, the remaining-count label is
 * updated, and text that is too long is trimmed at the cursor.
 */
package com.ixraren.jixue.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixraren.jixue.dialog.ToastUtils;

class FeedbackTextWatcher implements TextWatcher {

	FeedbackTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	final FeedbackActivity activity;

	private CharSequence text;

	private int selectionStart;

	private int selectionEnd;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Kept so that afterTextChanged can read the full current length.
		text = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.inputEdit.getSelectionStart();
		selectionEnd = activity.inputEdit.getSelectionEnd();
		// For example, 195 characters shows 5 left, and 201 shows -1 before the trim below.
		activity.countText.setText("您还能输入" + (200 - text.length()) + "个字符");
		if (text.length() > 200) {
			ToastUtils.showToast("你输入的字数已经超过了限制！");
			// With no selection this deletes the one character just before the cursor.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			// Setting the text again runs this watcher once more.
			activity.inputEdit.setText(s);
			activity.inputEdit.setSelection(tempSelection);
		}
	}
}
