package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard and the emotion panel when a touch goes down on the list.
 */
class TieziLoadMoreListener implements View.OnTouchListener {

    final TieziDetailActivity activity;

    TieziLoadMoreListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.hideEmotionPanel();
        }
        return false;
    }

}
