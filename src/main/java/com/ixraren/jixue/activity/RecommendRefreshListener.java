/*
 * On pull-to-refresh, asks the activity to reload, then posts message 1 after 500 ms, which
 * RecommendHandler treats as the end of the refresh.
 */
package com.ixraren.jixue.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener {
	RecommendRefreshListener(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.refreshData();
		activity.handler.sendEmptyMessageDelayed(1, 500);
	}

}
