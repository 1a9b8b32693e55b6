package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * The activity's inputView must be set before this callback fires.
 */
class ChatListRefreshListener implements View.OnTouchListener {
    final ChatBaseActivity activity;

    ChatListRefreshListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    /** A touch on the list closes the input's panels; the list still gets the touch. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.inputView.hideAllPanels();
        }
        return false;
    }

}
