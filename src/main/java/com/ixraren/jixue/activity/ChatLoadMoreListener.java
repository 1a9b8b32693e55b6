/*
 * Pull-to-refresh callback for the chat list. A pull only posts message 3 to chatHandler, which
 * reloads the records; nothing happens while chatHandler is null.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ChatLoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ChatBaseActivity activity;

    ChatLoadMoreListener(final ChatBaseActivity chatBaseActivity) {
        this.activity = chatBaseActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.chatHandler != null) {
            activity.chatHandler.sendEmptyMessage(3);
        }
    }
}
