package com.ixraren.jixue.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Its only effect is hiding the activity's emotion panel.
 */
class TieziLoadMoreListener implements PullToRefreshListView.c {

    final TieziDetailActivity activity;

    TieziLoadMoreListener(TieziDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        this.activity.hideEmotionPanel();
    }

}
