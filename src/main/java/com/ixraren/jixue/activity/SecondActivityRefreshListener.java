package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

class SecondActivityRefreshListener implements f.f_2<ListView> {
    final XuetuanFinderSecondActivity activity;

    SecondActivityRefreshListener(final XuetuanFinderSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f<ListView> pullToRefreshBase) {
        // Only this callback resets page to 0; b keeps the current page when calling requestMore.
        activity.page = 0;
        activity.requestMore(2, 0);
    }

    @Override
    public void b(f<ListView> pullToRefreshBase) {
        activity.requestMore(1, 1);
    }
}
