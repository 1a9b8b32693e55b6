package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

class ListActivityRefreshListener implements f.f_2<ListView> {
    final XuetuanListActivity activity;

    ListActivityRefreshListener(final XuetuanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f<ListView> refreshView) {
    }

    @Override
    public void b(f<ListView> refreshView) {
        // Without more data no load runs; code 1 is posted after 500 ms so the handler calls f.
        if (activity.hasMore) {
            activity.loadMoreXuetuans(true, 2);
        } else {
            activity.handler.sendEmptyMessageDelayed(1, 500L);
        }
    }
}
