/*
 * Drives pan, pinch-zoom, double-tap zoom and long-press detection for a ViewPagerWidget by
 * editing the widget's shared fields and matrix on each touch event. Each event is wrapped for
 * pointer access, offered to the widget's ScaleGestureDetector if one exists, and then handled by
 * its masked action. Down records the start point and saves the matrix, move pans or pinches
 * depending on touchMode (1 drag, 2 pinch, 0 none), up resolves taps and double taps, and pointer
 * down and up enter and leave pinch mode. After the switch the matrix is pushed to the view and
 * redrawn.
 */
package com.ixraren.jixue.widget.viewpager;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
    final ViewPagerWidget widget;
    /**
     * Times of the last two ACTION_DOWN events, used to tell a lone quick tap from one that
     * closely follows another; pointer down also resets lastDownTime.
     */
    private long previousDownTime, lastDownTime;
    /**
     * Where the gesture began; long-press checks on move measure drift from here.
     */
    private float startX, startY;
    /**
     * Last delayed runnable posted on a quick tap, kept so the next down can remove it before it
     * fires.
     */
    private ViewPagerWidget.LongPressRunnable longPressTask;

    ZoomTouchListener(ViewPagerWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        MotionEventWrapper wrapper = MotionEventWrapper.of(event);

        // When a detector exists it sees every event first, and the manual pinch branch in
        // ACTION_MOVE stays off, so the two never both scale one gesture.
        if (widget.scaleDetector != null) {
            ((ScaleGestureDetector) widget.scaleDetector).onTouchEvent(event);
        }

        widget.updateBounds();

        // Handling dragging and double-tap
        PointF current = new PointF(wrapper.getX(), wrapper.getY());

        // Masking strips the pointer index bits, so pointer down and up match whichever finger
        // changed.
        switch (wrapper.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remove longpress task if it exists
                if (longPressTask != null)
                    widget.removeCallbacks(longPressTask);

                // Save touch data for longpress
                startX = wrapper.getX();
                startY = wrapper.getY();
                // Shifting the previous down time lets ACTION_UP compare the gap between
                // consecutive downs.
                previousDownTime = lastDownTime;
                lastDownTime = System.currentTimeMillis();

                widget.touchReleased = false;

                widget.savedMatrix.set(widget.matrix);
                widget.lastPoint.set(wrapper.getX(), wrapper.getY());
                widget.downPoint.set(widget.lastPoint);
                widget.touchMode = 1; // drag
                break;

            case MotionEvent.ACTION_UP:
                widget.longPressed = false;
                widget.touchReleased = true;

                widget.touchMode = 0; // none
                // Movement is measured from the down point, not the last move point, so a drift of
                // 10 pixels or more on either axis skips tap handling; e.g. down at (100,100) and
                // up at (105,112) gives yDiff 12.
                int xDiff = (int) Math.abs(wrapper.getX() - widget.downPoint.x);
                int yDiff = (int) Math.abs(wrapper.getY() - widget.downPoint.y);
                if (xDiff < 10 && yDiff < 10) {
                    // Post the delayed tap task on a quick tap with low movement
                    if (System.currentTimeMillis() - lastDownTime < 300
                            && Math.abs(previousDownTime - lastDownTime) > 500) {
                        // Posts only when the finger lifts within 300 ms of the down and the
                        // previous down was more than 500 ms earlier; downs at 0 and 400 ms post
                        // nothing.
                        longPressTask = widget.new LongPressRunnable();
                        widget.postDelayed(longPressTask, 300);
                    }

                    // Double tap - compute new scale
                    long time = System.currentTimeMillis();
                    // Two qualifying taps within 600 ms form a double tap; lastTapTime is zeroed
                    // afterwards so a third quick tap starts a new pair instead of toggling again.
                    if ((time - widget.lastTapTime) <= 600) {
                        if (widget.animator != null)
                            widget.animator.cancel();

                        // Only an exact scale of 1.0 zooms in; any other scale zooms back to
                        // minScale.
                        if (widget.currentScale == 1.0f) {
                            // Zoom in to the mid scale
                            float delta = widget.midScale / widget.currentScale;
                            // Dividing by the current scale turns the target into a relative
                            // factor for postScale around the tap point; at scale 1 with midScale
                            // 2 the factor is 2.
                            widget.matrix.postScale(delta, delta, widget.downPoint.x, widget.downPoint.y);

                            widget.currentScale = widget.midScale;
                        } else {
                            // Zoom to min
                            widget.matrix.postScale(widget.minScale / widget.currentScale, widget.minScale
                                    / widget.currentScale, widget.viewWidth / 2.0f, widget.viewHeight / 2.0f);
                            // The zoom-out above pivots on the view center with factor minScale
                            // over the current scale, e.g. 1/3 when going from 3.0 to 1.0.
                            widget.currentScale = widget.minScale;
                        }
                        widget.updateScale();

                        // Check for elasticity
                        ViewPagerWidget.scrollImage(widget, 0, 0);

                        // No longer a double tap
                        widget.lastTapTime = 0;
                    } else {
                        // A single qualifying tap only records its time, arming the next one as
                        // the second of a double tap.
                        widget.lastTapTime = time;
                    }

                    // Checked only for low-movement releases; at minScale the image is recentered.
                    if (widget.currentScale == widget.minScale)
                        widget.centerImage();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Start pinch-zoom. Enable multitouch mode.
                lastDownTime = System.currentTimeMillis();

                // lastDownTime, reset just above, is the start time later moves give to
                // checkLongPress. Pinch mode starts only if the two fingers are more than 10
                // pixels apart; otherwise touchMode is left unchanged.
                widget.lastSpacing = widget.spacing(wrapper);

                // Minimum space small
                if (widget.lastSpacing > 10f) {
                    widget.savedMatrix.set(widget.matrix);
                    ViewPagerWidget.setMidpoint(widget, widget.pinchCenter, wrapper);
                    widget.touchMode = 2; // pinch
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Check for longpress
                if (!widget.longPressed)
                    widget.longPressed = widget.checkLongPress(startX, startY, wrapper.getX(), wrapper.getY(),
                            lastDownTime, System.currentTimeMillis(), 800);
                // Once longPressed is set it is not rechecked until an up clears it; with a
                // callback set, each later move calls onLongPress and neither pans nor zooms.
                if (widget.longPressed && widget.longPressCallback != null) {
                    widget.longPressCallback.onLongPress();
                } else {
                    widget.touchReleased = false;
                    if (widget.touchMode == 1) {
                        // Scroll image
                        float tapDiffX = current.x - widget.lastPoint.x, tapDiffY = current.y - widget.lastPoint.y;

                        long time = System.currentTimeMillis();
                        double distance = ViewPagerWidget.computeDistance(widget, current, widget.lastPoint);
                        // Velocity is pixels per millisecond since the previous move, damped by
                        // 0.9; 20 pixels over 16 ms gives 1.125.
                        widget.flingVelocity = (float) distance / (time - widget.lastMoveTime) * 0.9f;

                        widget.lastMoveTime = time;

                        // Move the image
                        ViewPagerWidget.scrollImage(widget, tapDiffX, tapDiffY);

                        // lastPoint advances each step, so every move scrolls only by the change
                        // since the previous move.
                        widget.lastDelta.set(tapDiffX, tapDiffY);
                        widget.lastPoint.set(current.x, current.y);
                    } else if (widget.scaleDetector == null && widget.touchMode == 2) {
                        // Handle pinch-zoom
                        float currentSpacing = widget.spacing(wrapper);
                        // Only spacing changes from 10 to 50 pixels inclusive are applied; a
                        // smaller change leaves lastSpacing alone, so small moves add up until
                        // they reach 10.
                        if (event.getPointerCount() < 2 || 10f > Math.abs(widget.lastSpacing - currentSpacing)
                                || Math.abs(widget.lastSpacing - currentSpacing) > 50) {
                            // Skip event if too few pointers or the spacing
                            // changed too little or too much
                            break;
                        }

                        // zoom is relative to the last applied spacing: 200 to 230 gives 1.15.
                        float zoom = currentSpacing / widget.lastSpacing;
                        widget.lastSpacing = currentSpacing;
                        float previousScale = widget.currentScale;
                        widget.currentScale *= zoom;

                        // Past a limit the scale is pinned and zoom recomputed to land exactly on
                        // it; at 2.8 with maxScale 3 and zoom 1.15, zoom becomes 3/2.8, about
                        // 1.07.
                        if (widget.currentScale > widget.maxScale) {
                            widget.currentScale = widget.maxScale;
                            zoom = widget.maxScale / previousScale;
                        } else if (widget.currentScale < widget.minScale) {
                            widget.currentScale = widget.minScale;
                            zoom = widget.minScale / previousScale;
                        }
                        widget.updateScale();

                        if (widget.imageWidth * widget.currentScale <= widget.viewWidth
                                || widget.imageHeight * widget.currentScale <= widget.viewHeight) {
                            // If the scaled image does not fill the view,
                            // zoom around the center

                            widget.matrix.postScale(zoom, zoom, widget.viewWidth / 2.0f, widget.viewHeight / 2.0f);

                            if (zoom < 1) {
                                widget.updateBounds();
                                if (zoom < 1)
                                    widget.centerImage();
                            }
                        } else {
                            // Zoom around the pinch midpoint
                            PointF pinch = widget.getMidpoint(wrapper);

                            // A scaled image larger than the view on both axes zooms around the
                            // current finger midpoint instead of the view center.
                            widget.matrix.postScale(zoom, zoom, pinch.x, pinch.y);

                            widget.updateBounds();

                            if (zoom < 1) {
                                // After shrinking, an offset past either edge is pulled back:
                                // offsetX -120 with maxOffsetX 100 is moved 20 right, a positive
                                // offsetX goes to 0, and Y is handled the same way.
                                if (widget.offsetX < -widget.maxOffsetX)
                                    widget.matrix.postTranslate(-(widget.offsetX + widget.maxOffsetX), 0);
                                else if (widget.offsetX > 0)
                                    widget.matrix.postTranslate(-widget.offsetX, 0);

                                if (widget.offsetY < -widget.maxOffsetY)
                                    widget.matrix.postTranslate(0, -(widget.offsetY + widget.maxOffsetY));
                                else if (widget.offsetY > 0)
                                    widget.matrix.postTranslate(0, -widget.offsetY);
                            }
                        }
                        widget.invalidateMatrix();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Leave pinch mode and stop sliding
                widget.longPressed = false;
                // Lifting any finger ends pinch mode instead of returning to drag, so remaining
                // fingers do not pan until a fresh down. Fling velocity is zeroed, and the matrix
                // and spacing are saved for a possible next pinch.
                widget.touchMode = 0; // none
                widget.flingVelocity = 0;

                widget.savedMatrix.set(widget.matrix);
                widget.lastSpacing = widget.spacing(wrapper);
                break;
        }

        // Perform the transformation
        widget.setImageMatrix(widget.matrix);
        widget.invalidate();

        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false; // Indicate event was not handled
    }
}
