package com.ixraren.jixue.teacher.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Withdraw-list counterpart of HuiyuanRefreshListener: pulling down does a full load, pulling up loads more.
 */
class HuiyuanPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final HuiyuanActivity activity;

	HuiyuanPullRefreshListener(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadWithdrawRecords();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreWithdrawRecords();
	}
}
