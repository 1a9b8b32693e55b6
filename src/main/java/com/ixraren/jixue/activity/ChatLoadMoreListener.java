package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

class ChatLoadMoreListener implements f.e<ListView> {
    final ChatBaseActivity activity;

    ChatLoadMoreListener(final ChatBaseActivity chatBaseActivity) {
        this.activity = chatBaseActivity;
    }

    @Override
    public void a(f<ListView> refreshView) {
        // Posting code 3 hands the work to the handler; nothing is sent while chatHandler is null.
        if (activity.chatHandler != null) {
            activity.chatHandler.sendEmptyMessage(3);
        }
    }
}
