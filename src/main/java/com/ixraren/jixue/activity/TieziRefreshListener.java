package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling down reloads the whole detail; pulling up requests more comments.
 */
class TieziRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final TieziDetailActivity activity;

    TieziRefreshListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.activity.loadDetail(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before any detail has loaded, comments are requested with an empty offset. After that,
        // postDetail.offsetId is the offset.
        final String offset = this.activity.postDetail != null ? this.activity.postDetail.offsetId : "";
        this.activity.requestComments(offset);
    }

}
