/*
 * Gives touch code one pointer API that works with or without multi-touch support. of() tries to
 * build a MultiTouchMotionEvent and falls back to this base class if loading it throws
 * VerifyError. The base class reports exactly one pointer with id 0 and answers every indexed
 * query from the primary pointer's coordinates.
 */
package com.ixraren.jixue.widget.viewpager;

import android.view.MotionEvent;

public class MotionEventWrapper {

    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper of(MotionEvent event) {
        MotionEventWrapper wrapper;
        try {
            // Will throw VerifyError if not available
            wrapper = new MultiTouchMotionEvent(event);
        } catch (VerifyError e) {
            // Fall-back to single-touch
            wrapper = new MotionEventWrapper(event);
        }
        return wrapper;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getX(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getY(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getY();
    }

    public int getPointerCount() {
        return 1;
    }

    public int getPointerId(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return 0;
    }

    private void checkPointerIndex(int pointerIndex) {
        // Index 0 is accepted and anything above it throws, matching the pointer count of one.
        if (pointerIndex > 0) {
            throw new IllegalArgumentException(
                    "Invalid pointer index for Donut/Cupcake");
        }
    }

}
