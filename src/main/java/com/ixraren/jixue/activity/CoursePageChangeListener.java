/*
 * Keeps CoursePlaybackActivity's page indicator in step with the ViewPager: each newly selected
 * page becomes currentPage, and the label is refreshed with the adapter's page count.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;

class CoursePageChangeListener implements ViewPager.OnPageChangeListener {

	CoursePageChangeListener(CoursePlaybackActivity activity) {
		this.activity = activity;
	}

	final CoursePlaybackActivity activity;

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.updatePageText(activity.pagerAdapter.getCount());
	}

	/**
	 * Scroll progress and scroll state changes are not used.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
