/*
 * Drives hold-to-talk recording on the audio area: a press starts recording, dragging out of or
 * back into the area reports a cancel or resume state, and release either sends or ends the
 * recording. It shares the touchInside flag and the listener with ChatInputView, and every
 * callback is skipped while no listener is set.
 */
package com.ixraren.xuetuan.chat;

import com.ixraren.xuetuan.R;

import android.view.MotionEvent;
import android.view.View;

import com.ixraren.jixue.dialog.LoginChecker;

class AudioTouchListener implements View.OnTouchListener {
	final ChatInputView inputView;

	AudioTouchListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 50dp converted to pixels and handed to LoginChecker.isTouchInside as its offset.
		int offset = LoginChecker.dpToPx(50);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			inputView.touchInside = true;
			if (inputView.chatListener != null) {
				inputView.chatListener.onVoiceStart();
			}
			inputView.audioArea
					.setImageResource(R.drawable.chat_audio_srea_back_pressed);
			break;

		case MotionEvent.ACTION_MOVE:
			if (LoginChecker.isTouchInside(v, event, offset)) {
				// Callbacks fire only when the inside state flips, not on every move event, so
				// each crossing is reported once.
				if (!inputView.touchInside) {
					if (inputView.chatListener != null) {
						inputView.chatListener.onVoiceRecording(false);
					}
					inputView.touchInside = true;
					inputView.audioArea
							.setImageResource(R.drawable.chat_audio_srea_back_pressed);
				}
			} else {
				if (inputView.touchInside) {
					if (inputView.chatListener != null) {
						inputView.chatListener.onVoiceRecording(true);
					}
					inputView.touchInside = false;
					inputView.audioArea
							.setImageResource(R.drawable.chat_audio_srea_back_normal);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			inputView.audioArea
					.setImageResource(R.drawable.chat_audio_srea_back_normal);
			// On release, onVoiceSend is called while touchInside is still true, and onVoiceEnd
			// once a move has cleared it.
			if (inputView.touchInside) {
				if (inputView.chatListener != null) {
					inputView.chatListener.onVoiceSend();
				}
			} else {
				if (inputView.chatListener != null) {
					inputView.chatListener.onVoiceEnd();
				}
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what keeps the following move and up
		// events coming to this listener.
		return true;
	}

}
