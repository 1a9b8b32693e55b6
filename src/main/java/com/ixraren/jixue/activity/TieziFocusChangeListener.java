/*
 * When a view gains focus and LoginChecker passes, focus moves to the comment box and the emotion
 * panel is hidden. Losing focus, or failing the login check, changes nothing.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.LoginChecker;

class TieziFocusChangeListener implements View.OnFocusChangeListener {

    final TieziDetailActivity activity;

    TieziFocusChangeListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus && LoginChecker.checkLogin(this.activity)) {
            this.activity.inputEdit.requestFocus();
            this.activity.emotionPanel.setVisibility(View.GONE);
        }
    }

}
