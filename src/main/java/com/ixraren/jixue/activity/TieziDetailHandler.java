/*
 * Turns message codes into UI steps on the detail activity. Code 10 redraws the list and, when
 * openCommentsOnStart is set, focuses the comment box and toggles the keyboard. Code 11 only
 * redraws, and codes 12 and 13 end the pull-to-refresh state if the list exists. Other codes are
 * ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class TieziDetailHandler extends Handler {

    final TieziDetailActivity activity;

    TieziDetailHandler(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10:
                this.activity.refreshList();
                // Focus is requested before the keyboard is toggled, so the keyboard opens for the
                // comment box.
                if (this.activity.openCommentsOnStart) {
                    this.activity.inputEdit.requestFocus();
                    this.activity.toggleKeyboard();
                }
                break;
            case 11:
                this.activity.refreshList();
                break;
            case 12:
                if (this.activity.listView != null) {
                    this.activity.listView.onRefreshComplete();
                }
                break;
            case 13:
                if (this.activity.listView != null) {
                    this.activity.listView.onRefreshComplete();
                }
                break;
        }
    }
}
