/*
 * Passes each pointer query straight to the wrapped MotionEvent, so the zoom code's spacing and
 * midpoint read both fingers of a pinch.
 */
package com.ixraren.jixue.widget.viewpager;

import android.view.MotionEvent;

/** Answers for every pointer of the event. */
public class MultiTouchMotionEvent extends MotionEventWrapper {

    /**
     * Protected, so only this package or subclasses can wrap an event.
     */
    protected MultiTouchMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }
}
