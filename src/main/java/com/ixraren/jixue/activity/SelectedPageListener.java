package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;

class SelectedPageListener implements ViewPager.f {

    final ChatBaseActivity activity;

    SelectedPageListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        // coursePageIndex is set before updateCourseDots runs, so it already holds the new
        // position.
        activity.coursePageIndex = position;
        activity.updateCourseDots(activity.coursePagerAdapter.b());
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {

    }
}
