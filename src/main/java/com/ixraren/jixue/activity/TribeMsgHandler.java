/*
 * Applies reply and post lists delivered by background requests to the message activity. Codes 20
 * and 21 replace the reply or post list and rebuild the adapters, while 22 and 23 append another
 * page and notify the matching adapter if it exists. A payload that is not an ArrayList leaves the
 * list unchanged but still triggers the refreshes.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.model.Message2;

import java.util.ArrayList;

class TribeMsgHandler extends Handler {

    final TribeMsgActivity activity;

    TribeMsgHandler(TribeMsgActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 20:
                if (msg.obj instanceof ArrayList<?>) {
                    this.activity.replyItems = (ArrayList<Message2>) msg.obj;
                }
                this.activity.refreshAdapters();
                break;
            case 21:
                if (msg.obj instanceof ArrayList<?>) {
                    this.activity.tieziItems = (ArrayList<ArchivePost>) msg.obj;
                }
                this.activity.refreshAdapters();
                break;
            case 22:
                if (msg.obj instanceof ArrayList<?>) {
                    // Appending needs replyItems already set, as code 20 does.
                    this.activity.replyItems.addAll((ArrayList<Message2>) msg.obj);
                }
                if (this.activity.replyAdapter != null) {
                    this.activity.replyAdapter.notifyDataSetChanged();
                }
                break;
            case 23:
                if (msg.obj instanceof ArrayList<?>) {
                    // In the same way, tieziItems must already exist from code 21.
                    this.activity.tieziItems.addAll((ArrayList<ArchivePost>) msg.obj);
                }
                if (this.activity.tieziAdapter != null) {
                    this.activity.tieziAdapter.notifyDataSetChanged();
                }
                break;
        }

        // This runs after every message, including codes the switch does not handle.
        this.activity.refreshCurrentPage();
    }

}
