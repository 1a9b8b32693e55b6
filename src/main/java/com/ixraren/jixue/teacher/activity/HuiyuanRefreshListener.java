package com.ixraren.jixue.teacher.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Income-list pull handlers: a does a full load, b loads more.
 */
class HuiyuanRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final HuiyuanActivity activity;

	HuiyuanRefreshListener(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		activity.loadIncomeRecords();
	}

	@Override
	public void b(PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreIncomeRecords();
	}
}
