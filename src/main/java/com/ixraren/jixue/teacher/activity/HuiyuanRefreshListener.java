package com.ixraren.jixue.teacher.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Income-list pull handlers: pulling down does a full load, pulling up loads more.
 */
class HuiyuanRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final HuiyuanActivity activity;

	HuiyuanRefreshListener(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadIncomeRecords();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreIncomeRecords();
	}
}
