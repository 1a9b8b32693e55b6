/*
 * Handles only code 5, which ends the notice list's pull-to-refresh when listView is set; the
 * refresh listener posts it after 500 ms when there is nothing more to load.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class NoticeListHandler extends Handler {
    final XuetuanNoticeListActivity activity;

    NoticeListHandler(final XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                if (activity.listView != null) {
                    activity.listView.onRefreshComplete();
                }

                break;
        }
    }


}
