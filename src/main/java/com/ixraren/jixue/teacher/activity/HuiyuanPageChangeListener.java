/*
 * Keeps the Huiyuan tab highlight in step with the ViewPager. Selecting page 0 highlights income,
 * page 1 highlights withdraw, and any other position changes nothing. Scroll-state and
 * scroll-offset callbacks do nothing.
 */
package com.ixraren.jixue.teacher.activity;

import android.support.v4.view.ViewPager;

class HuiyuanPageChangeListener implements ViewPager.OnPageChangeListener {
	final HuiyuanActivity activity;

	HuiyuanPageChangeListener(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case (0): {
			activity.highlightIncomeTab();
		}
			break;
		case (1): {
			activity.highlightWithdrawTab();
		}
			break;
		}
	}
}
