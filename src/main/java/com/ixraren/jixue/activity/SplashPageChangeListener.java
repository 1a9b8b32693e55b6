/*
 * Drives the splash guide while the user swipes: it shows the start button only on the last page
 * and slides birdView along the indicator dots.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final BaseSplashActivity splashActivity;

    SplashPageChangeListener(final BaseSplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onPageSelected(int index) {
        // With 4 pages only index 3 shows the button; every other page hides it.
        if (index == splashActivity.guideImages.size() - 1) {
            splashActivity.startButton.setVisibility(View.VISIBLE);
        } else {
            splashActivity.startButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For example, dotSpacing 60 px at position 1 with offset 0.5 gives a leftMargin of 90 px.
        // The cast below requires birdView's parent to be a RelativeLayout.
        int offset = (int) (splashActivity.dotSpacing * (position + positionOffset));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) splashActivity.birdView
                .getLayoutParams();
        lp.leftMargin = offset;
        splashActivity.birdView.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }


}
