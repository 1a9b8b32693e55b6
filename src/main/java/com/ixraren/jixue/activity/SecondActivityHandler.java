/*
 * Main-thread handler for XuetuanFinderSecondActivity, which owns listView and refreshXuetuans;
 * any code other than 100 and 101 has no effect.
 */
package com.ixraren.jixue.activity;

import android.os.Message;

/**
 * Works like FinderHandler: 100 ends the pull on listView when present, and 101 calls refreshXuetuans.
 */
class SecondActivityHandler extends android.os.Handler {
    final XuetuanFinderSecondActivity activity;

    SecondActivityHandler(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // listView may still be null, so the pull is ended only once the list exists.
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                break;
            case 101:
                activity.refreshXuetuans();
                break;
            default:
                break;
        }
    }
}
