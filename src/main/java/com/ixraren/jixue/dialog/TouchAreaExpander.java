/*
 * Enlarges a view's clickable region by posting a TouchDelegateRunnable to its parent, so the hit
 * rectangle is read after layout; each extra is the number of pixels added beyond one edge.
 */
package com.ixraren.jixue.dialog;

import android.view.View;

public class TouchAreaExpander {

    public static void expandTouchArea(final View view,
                                       final int extraTop,
                                       final int extraBottom,
                                       final int extraLeft,
                                       final int extraRight) {

        // Ensure this runs after the Views are measured/laid out
        ((View) view.getParent()).post(new TouchDelegateRunnable(view, extraTop, extraBottom, extraLeft, extraRight));
    }

    public static void expandTouchArea(final View view) {
        // Sizes are read at call time, so before layout they are 0 and nothing grows; a 100x40
        // view gets 40 above and below and 50 left and right.
        expandTouchArea(view, view.getHeight(), view.getHeight(), view.getWidth() / 2, view.getWidth() / 2);
    }
}
