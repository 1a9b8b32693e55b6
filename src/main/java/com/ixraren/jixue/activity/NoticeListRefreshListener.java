package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NoticeListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuetuanNoticeListActivity activity;

    NoticeListRefreshListener(final XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.updateView(1, 2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When hasMore is false no request runs; code 5 is posted after 500 ms so the handler
        // ends the pull.
        if (activity.hasMore) {
            activity.updateView(2, 2);
        } else {
            activity.handler.sendEmptyMessageDelayed(5, 500L);
        }
    }


}
