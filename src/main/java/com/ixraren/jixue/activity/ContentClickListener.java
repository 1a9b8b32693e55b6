package com.ixraren.jixue.activity;

import android.view.View;

/** A tap anywhere on the content row puts the cursor in the text and toggles the keyboard. */
class ContentClickListener implements View.OnClickListener {
    final PostTieziActivity activity;

    ContentClickListener(PostTieziActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentEdit.requestFocus();
        activity.toggleKeyboard();
    }
}
