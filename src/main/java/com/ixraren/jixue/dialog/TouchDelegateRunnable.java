/*
 * Runs on the parent's message queue to turn a view's current hit rectangle, grown by the four
 * extras, into a TouchDelegate installed on that parent; the view is enabled first.
 */
package com.ixraren.jixue.dialog;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchDelegateRunnable implements Runnable {

    private final View view;
    private final int topExtra;
    private final int bottomExtra;
    private final int leftExtra;
    private final int rightExtra;

    TouchDelegateRunnable(View view, int topExtra, int bottomExtra,
                          int leftExtra, int rightExtra) {
        this.view = view;
        this.topExtra = topExtra;
        this.bottomExtra = bottomExtra;
        this.leftExtra = leftExtra;
        this.rightExtra = rightExtra;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        view.setEnabled(true);
        // getHitRect gives parent coordinates, the space the parent's TouchDelegate works in.
        view.getHitRect(rect);

        // Hit rect (10,20,110,60) with extras 40,40,50,50 becomes (-40,-20,160,100); it is not
        // clamped to the parent's bounds.
        rect.top -= topExtra;
        rect.bottom += bottomExtra;
        rect.left -= leftExtra;
        rect.right += rightExtra;

        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // A parent holds one TouchDelegate, so this replaces any set earlier, including one made
        // for a sibling.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
