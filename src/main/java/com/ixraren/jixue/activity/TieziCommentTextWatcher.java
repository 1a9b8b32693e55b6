/*
 * Shows a toast once the comment box holds 200 or more characters. It does not cut or block input,
 * so every further change at that length shows the toast again.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixraren.jixue.dialog.ToastUtils;

class TieziCommentTextWatcher implements TextWatcher {

    final TieziDetailActivity activity;

    TieziCommentTextWatcher(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length comes from the activity's inputEdit, not from the sequence s passed to the
        // callback.
        final int length = this.activity.inputEdit.getText().length();
        if (length >= 200) {
            ToastUtils.showToastResId(R.string.max_comment);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

}
