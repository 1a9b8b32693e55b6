/*
 * Message handler for XuetuanListActivity in which only code 1 acts. It ends the list's
 * pull-to-refresh when listView is set; the pull-up listener posts this code after 500 ms when
 * nothing more is left to load.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class ListActivityHandler extends Handler {
    final XuetuanListActivity activity;

    ListActivityHandler(final XuetuanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                break;
            default:
                break;
        }
    }
}
