package com.ixraren.jixue.teacher.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Withdraw-list counterpart of HuiyuanRefreshListener: a does a full load, b loads more.
 */
class HuiyuanPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final HuiyuanActivity activity;

	HuiyuanPullRefreshListener(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		activity.loadWithdrawRecords();
	}

	@Override
	public void b(PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreWithdrawRecords();
	}
}
