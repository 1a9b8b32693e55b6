package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TribePullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    TribePullListener(TabHostTribeActivity tabHostTribeActivity) {
        this.activity = tabHostTribeActivity;
    }
    final TabHostTribeActivity activity;
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down calls refreshClanData(true), the same call message 14 makes.
        activity.refreshClanData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up passes tribeData.offsetId, or an empty string when no data has loaded yet.
        String vocTime = activity.tribeData != null ? activity.tribeData.offsetId : "";
        activity.loadMorePosts(vocTime);
    }
}
