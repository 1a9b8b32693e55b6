package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;

class CoursePageChangeListener implements ViewPager.f {

	CoursePageChangeListener(CoursePlaybackActivity activity) {
		this.activity = activity;
	}

	final CoursePlaybackActivity activity;

	@Override
	public void a(int position) {
		// currentPage is updated before updatePageText, which is given the adapter's page count.
		activity.currentPage = position;
		activity.updatePageText(activity.pagerAdapter.getCount());
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public void b(int arg0) {
	}

}
