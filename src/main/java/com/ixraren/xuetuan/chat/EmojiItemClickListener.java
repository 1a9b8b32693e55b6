/*
 * Handles taps in the emoji grid: a view type 0 cell inserts its emotion name at the cursor, and a
 * type 1 cell acts as a delete key through ChatInputView.deleteLastChar.
 */
package com.ixraren.xuetuan.chat;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.EmotionAdapter;
import com.ixraren.jixue.dialog.EmotionText;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	final ChatInputView inputView;

	EmojiItemClickListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
		switch (adapter.getItemViewType(position)) {
		case 0:
			int index = adapter.getEmotionIndex(position);
			String emotion = EmotionText.emotionNames[index];
			// Inserted at the selection start; a selected range is not replaced.
			inputView.inputEdit
					.getEditableText()
					.insert(inputView.inputEdit.getSelectionStart(), emotion);
			break;
			
		case 1:
			inputView.deleteLastChar();
			break;
		}
	}
}
