package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gallery's pager. The page shown (currentView) keeps a pinch to itself, and while zoomed it
 * pans before the pager pages (ViewPagerWidget.canScrollHorizontally).
 */
public class GalleryViewPager extends ViewPager {

    public ViewPagerWidget currentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (currentView != null && (currentView.touchMode == 2 || event.getPointerCount() > 1)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
