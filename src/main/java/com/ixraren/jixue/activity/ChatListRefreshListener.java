package com.ixraren.jixue.activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The activity's inputView must be set before this callback fires.
 */
class ChatListRefreshListener implements PullToRefreshListView.c {
    final ChatBaseActivity activity;

    ChatListRefreshListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.inputView.refreshHistory();
    }

}
