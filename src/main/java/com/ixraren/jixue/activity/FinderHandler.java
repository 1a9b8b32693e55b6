/*
 * Main-thread handler for XuetuanFinderActivity. Code 100 ends the list's pull-to-refresh if
 * listView exists, 101 calls refreshView, and any other code is ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Message;

class FinderHandler extends android.os.Handler {
    final XuetuanFinderActivity activity;

    FinderHandler(final XuetuanFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }
                break;
            case 101:
                activity.refreshView();
                break;
            default:
                break;
        }
    }
}
