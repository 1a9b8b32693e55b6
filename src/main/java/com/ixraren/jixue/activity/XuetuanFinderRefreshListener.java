/*
 * Pull handlers for the xuetuan finder list. Pulling down calls loadXuetuan(true), and pulling up
 * calls requestMore(1,1) without checking here whether more items exist.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class XuetuanFinderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final XuetuanFinderActivity outer;

	 XuetuanFinderRefreshListener(XuetuanFinderActivity a) {
		 outer=a;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		outer.loadXuetuan(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		outer.requestMore(1,1);
	}

}
