/*
 * Pull-to-refresh handler for the tribe message list that loads further items through
 * TribeMsgActivity.loadMore.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TribeMsgRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
		final TribeMsgActivity.TribeMsgPagerAdapter outer;

		 TribeMsgRefreshListener2(TribeMsgActivity.TribeMsgPagerAdapter adapter) {
			 outer=adapter;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A null or empty item list ends here, and no request is made for the pull.
			if (outer.activity.tieziItems==null || outer.activity.tieziItems.size()==0) {
				return;
			}
			// Loading continues from tieziOffset, not from the start.
			TribeMsgActivity.loadMore(outer.activity, outer.activity.tieziOffset);
		}
	}
