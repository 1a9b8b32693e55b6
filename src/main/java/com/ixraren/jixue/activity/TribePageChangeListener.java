/*
 * Keeps the two tab indicators in step with the view pager: the selected page's indicator turns
 * blue and the other turns gray.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.support.v4.view.ViewPager;


class TribePageChangeListener implements ViewPager.OnPageChangeListener {
    TribePageChangeListener(TabHostTribeActivity tabHostTribeActivity) {
        this.activity = tabHostTribeActivity;
    }
    final TabHostTribeActivity activity;

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 change the colors; any other position leaves both indicators as they
        // were.
        switch (position) {
            case 0:
                activity.clanIndicatorLeft.setBackgroundColor(activity.getResources().getColor(R.color.activity_blue));
                activity.clanIndicatorRight.setBackgroundColor(activity.getResources().getColor(R.color.activity_gray));
                break;
            case 1:
                activity.clanIndicatorLeft.setBackgroundColor(activity.getResources().getColor(R.color.activity_gray));
                activity.clanIndicatorRight.setBackgroundColor(activity.getResources().getColor(R.color.activity_blue));
                break;
        }

    }

    /**
     * Scroll progress and scroll state need no handling here, so these methods stay empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
