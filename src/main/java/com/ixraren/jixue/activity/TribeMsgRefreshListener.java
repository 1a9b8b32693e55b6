/*
 * On refresh, asks the activity for more replies after its stored replyTime, but only once a
 * non-empty reply list exists. With a null or empty list it returns without making a request.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TribeMsgRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TribeMsgActivity.TribeMsgListController helper;

    TribeMsgRefreshListener(TribeMsgActivity.TribeMsgListController helper) {
        this.helper = helper;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.helper.activity.replyItems == null) {
            return;
        }

        if (this.helper.activity.replyItems.size() == 0) {
            return;
        }

        this.helper.activity.requestMoreReplies(this.helper.activity.replyTime);
    }

}
