/*
 * Tracks the selected course page. It stores the index in coursePageIndex and redraws the course
 * dots for the adapter's current page count; the scroll and state callbacks do nothing.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;

class SelectedPageListener implements ViewPager.OnPageChangeListener {

    final ChatBaseActivity activity;

    SelectedPageListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.coursePageIndex = position;
        activity.updateCourseDots(activity.coursePagerAdapter.getCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
