/*
 * Treats a send or done action, or an Enter key-down, as a send: it clears the input box and
 * passes the typed text to the chat listener.
 */
package com.ixraren.xuetuan.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's send key sends the text typed, as the send button does. */
class ChatEditorActionListener implements TextView.OnEditorActionListener {
	final ChatInputView inputView;

	ChatEditorActionListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			String text = inputView.inputEdit.getText().toString();
			// Text of spaces only is neither cleared nor sent, yet the key is still consumed.
			if (text.trim().length() > 0) {
				inputView.inputEdit.setText("");
				if (inputView.chatListener != null) {
					// The text goes as typed, untrimmed.
					inputView.chatListener.onSendMessage(text, "0");
				}
			}
			return true;
		}
		return false;
	}
}
