package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

class NoticeListRefreshListener implements f.f_2<ListView> {
    final XuetuanNoticeListActivity activity;

    NoticeListRefreshListener(final XuetuanNoticeListActivity activtyFromString) {
        this.activity = activtyFromString;
    }

    @Override
    public void a(f<ListView> refreshView) {
        activity.updateView(1, 2);
    }

    @Override
    public void b(f<ListView> refreshView) {
        // When hasMore is false no request runs; code 5 is posted after 500 ms so the handler
        // calls f.
        if (activity.hasMore) {
            activity.updateView(2, 2);
        } else {
            activity.handler.sendEmptyMessageDelayed(5, 500L);
        }
    }


}
