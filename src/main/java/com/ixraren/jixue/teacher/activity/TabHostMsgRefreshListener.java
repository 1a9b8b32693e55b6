/*
 * Reloads the list on pull-down. It then sends message 10 with a 500 ms delay so the handler ends
 * the refresh animation.
 */
package com.ixraren.jixue.teacher.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TabHostMsgRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final TabHostMsgActivity activity;

	TabHostMsgRefreshListener(final TabHostMsgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.reloadMessages();
		activity.msgHandler.sendEmptyMessageDelayed(10, 500);
	}
}
