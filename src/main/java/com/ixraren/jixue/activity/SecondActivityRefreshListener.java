/*
 * Pull-to-refresh callbacks for the finder's second list. Pulling down reloads with requestMore(2,
 * 0), while pulling up calls requestMore(1, 1) with page as it stands.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SecondActivityRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuetuanFinderSecondActivity activity;

    SecondActivityRefreshListener(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Only this callback resets page to 0; pull-up keeps the current page when calling requestMore.
        activity.page = 0;
        activity.requestMore(2, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        activity.requestMore(1, 1);
    }
}
