package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListActivityRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuetuanListActivity activity;

    ListActivityRefreshListener(final XuetuanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without more data no load runs; code 1 is posted after 500 ms so the handler ends the pull.
        if (activity.hasMore) {
            activity.requestPage(true, 2);
        } else {
            activity.handler.sendEmptyMessageDelayed(1, 500L);
        }
    }
}
