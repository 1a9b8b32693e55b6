/*
 * Maps message codes to tribe detail actions on the activity, and codes outside 10 to 14 do
 * nothing. A Handler built with no looper argument runs these on the thread that created it.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class TribeDetailsHandler extends Handler {

    final TribeDetailsActivity activity;

    TribeDetailsHandler(TribeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        // 10 and 11 both redraw. 12 and 13 act alike and tolerate a null listView. 14 reloads the
        // detail.
        switch (msg.what) {
            case 10:
            case 11:
                this.activity.refreshView();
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
            case 14:
                // TribeDetailsReceiver sends code 14 for any broadcast, so every such broadcast
                // ends here as a reload with true.
                this.activity.loadDetail(true);
                break;
        }
    }

}
