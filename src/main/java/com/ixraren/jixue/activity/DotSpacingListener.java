/*
 * After the first layout, stores in dotSpacing the pixel gap between the left edges of dots 0 and
 * 1, then unregisters itself so the measurement runs only once.
 */
package com.ixraren.jixue.activity;

class DotSpacingListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final BaseSplashActivity splashActivity;

    DotSpacingListener(BaseSplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onGlobalLayout() {
        splashActivity.dotSpacing = splashActivity.dotGroup.getChildAt(1).getLeft()
                - splashActivity.dotGroup.getChildAt(0).getLeft();
        splashActivity.dotGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }
}
