/*
 * Implements both refresh callbacks for the tribe detail list. Method a reloads the detail with
 * true, and method b requests detail starting at the stored page offset.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TribeDetailsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final TribeDetailsActivity activity;

    TribeDetailsRefreshListener(TribeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        this.activity.loadDetail(true);
    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        // Before pageInfo exists, the request starts at offset 0.
        final int offset = this.activity.pageInfo != null ? this.activity.pageInfo.offset : 0;
        this.activity.requestDetail(offset);
    }

}
