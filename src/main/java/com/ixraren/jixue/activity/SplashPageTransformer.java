/*
 * Gives each splash page a parallax effect by shifting its three image layers in proportion to the
 * page's position.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class SplashPageTransformer implements ViewPager.PageTransformer {
    final BaseSplashActivity splashActivity;

    SplashPageTransformer(BaseSplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Off-screen pages only get alpha reset to 1, so their layers keep whatever translation
        // they last had.
        if (position < -1.0F) {
            // [-Infinity,-1)
            // 此页面已为左出屏
            page.setAlpha(1.0F);
        } else if (position <= 1.0F) {
            // [-1,1]
            // 此页面左右均有进出屏情况，根据position设置动画
            BaseSplashActivity.SplashViewHolder holder = (BaseSplashActivity.SplashViewHolder) page
                    .getTag();
            // Translation is position times factor times page width. A 1000 px page at position
            // -0.5 moves description by -250, slowImage by -150 and fastImage by -750 px.
            holder.description.setTranslationX(position * BaseSplashActivity.PARALLAX_DESC_FACTOR
                    * pageWidth);
            holder.slowImage.setTranslationX(position * BaseSplashActivity.PARALLAX_SLOW_FACTOR
                    * pageWidth);
            holder.fastImage.setTranslationX(position * BaseSplashActivity.PARALLAX_FAST_FACTOR
                    * pageWidth);

        } else {
            // (1,+Infinity]
            page.setAlpha(1.0F);
        }
    }
}
