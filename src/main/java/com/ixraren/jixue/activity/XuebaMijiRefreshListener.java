/*
 * Pull handlers for the list on XuebaMijiListActivity. Pulling down calls requestPage(1,2), and
 * pulling up calls requestPage(2,2) only while hasMore is set.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class XuebaMijiRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final XuebaMijiListActivity outer;

	 XuebaMijiRefreshListener(XuebaMijiListActivity a) {
		 outer=a;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		outer.requestPage(1,2);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (outer.hasMore) {
			outer.requestPage(2,2);	
		} else {
			// With nothing more to load, message 3 is posted to the screen's handler after 500 ms,
			// so the pull indicator still closes.
			outer.handler.sendEmptyMessageDelayed(3, 500);
		}
	}

}
