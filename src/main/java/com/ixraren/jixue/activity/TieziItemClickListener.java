/*
 * Handles taps in the emotion grid by the adapter's view type. Type 0 inserts an emotion name into
 * the comment box, type 1 asks the activity to delete the last input, and any other type is
 * ignored.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.EmotionAdapter;
import com.ixraren.jixue.dialog.EmotionText;

class TieziItemClickListener implements AdapterView.OnItemClickListener {

    final TieziDetailActivity activity;

    TieziItemClickListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
            final long id) {
        final EmotionAdapter adapter = (EmotionAdapter) adapterView.getAdapter();
        switch (adapter.getItemViewType(position)) {
            case 0:
                // The grid position is not itself the emotion index. The adapter converts it, and
                // the result must be a valid index into EmotionText.emotionNames.
                final int emotionIndex = adapter.getEmotionIndex(position);
                final String emotion = EmotionText.emotionNames[emotionIndex];
                // The name string is inserted at getSelectionStart, which puts it at the cursor
                // and leaves any selected text in place.
                this.activity.inputEdit.getEditableText()
                        .insert(this.activity.inputEdit.getSelectionStart(), emotion);
                break;
            case 1:
                this.activity.deleteLastInput();
                break;
        }
    }

}
