/*
 * Keeps the two tab indicators in step with the selected pager page. Page 0 colors the reply
 * indicator blue and the post indicator gray, page 1 does the reverse, and other positions leave
 * both unchanged. The scroll callbacks do nothing.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.support.v4.view.ViewPager;


class TribeMsgPageChangeListener implements ViewPager.OnPageChangeListener {

    final TribeMsgActivity activity;

    TribeMsgPageChangeListener(TribeMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // The colors are read from resources on each selection rather than cached.
                this.activity.replyIndicator.setBackgroundColor(this.activity.getResources()
                        .getColor(R.color.activity_blue));
                this.activity.tieziIndicator.setBackgroundColor(this.activity.getResources()
                        .getColor(R.color.activity_gray));
                break;
            case 1:
                this.activity.replyIndicator.setBackgroundColor(this.activity.getResources()
                        .getColor(R.color.activity_gray));
                this.activity.tieziIndicator.setBackgroundColor(this.activity.getResources()
                        .getColor(R.color.activity_blue));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
