package com.ixraren.jixue.widget.viewpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A gallery page's picture: fitted to the view at scale 1, zoomed by pinch or double tap and
 * panned by drag (ZoomTouchListener does the gestures). A single tap tells the press listener, a
 * long press the long-press listener. While zoomed it scrolls horizontally itself, so the pager
 * pages only once the picture's edge is reached.
 */
public class ViewPagerWidget extends ImageView implements GalleryListeners {

    /** A ScaleGestureDetector when one is used; ZoomTouchListener pinches by itself while null. */
    Object scaleDetector;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
    PointF pinchCenter = new PointF();
    PointF lastDelta = new PointF();
    /** 0 none, 1 drag, 2 pinch. */
    int touchMode;
    boolean touchReleased;
    boolean longPressed;
    long lastTapTime;
    long lastMoveTime;
    ValueAnimator animator;
    /** Scale relative to the fitted picture. */
    float currentScale = 1f;
    float minScale = 1f;
    float midScale = 2f;
    float maxScale = 4f;
    float viewWidth;
    float viewHeight;
    /** The fitted picture's size at scale 1. */
    float imageWidth;
    float imageHeight;
    /** Where the picture's left/top edge is; from -maxOffset to 0 while larger than the view. */
    float offsetX;
    float offsetY;
    float maxOffsetX;
    float maxOffsetY;
    float flingVelocity;
    float lastSpacing;
    GalleryPageListener longPressCallback;
    private GalleryItemListener pressListener;
    private final float[] values = new float[9];

    public ViewPagerWidget(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // Clickable, so the view receives the whole gesture after ACTION_DOWN.
        setClickable(true);
        setOnTouchListener(new ZoomTouchListener(this));
    }

    public void setLongPressListener(GalleryPageListener listener) {
        longPressCallback = listener;
    }

    public void setPressListener(GalleryItemListener listener) {
        pressListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Shows the whole picture centred, at scale 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min(viewWidth / d.getIntrinsicWidth(), viewHeight / d.getIntrinsicHeight());
        imageWidth = d.getIntrinsicWidth() * fit;
        imageHeight = d.getIntrinsicHeight() * fit;
        currentScale = minScale;
        matrix.setScale(fit, fit);
        matrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
        updateBounds();
        invalidateMatrix();
    }

    /** Reads the picture's position from the matrix. */
    void updateBounds() {
        matrix.getValues(values);
        offsetX = values[Matrix.MTRANS_X];
        offsetY = values[Matrix.MTRANS_Y];
        updateScale();
    }

    /** How far the picture may move at the current scale. */
    void updateScale() {
        maxOffsetX = Math.max(0, imageWidth * currentScale - viewWidth);
        maxOffsetY = Math.max(0, imageHeight * currentScale - viewHeight);
    }

    /** Centres the picture on each axis where it is smaller than the view. */
    void centerImage() {
        updateBounds();
        float w = imageWidth * currentScale, h = imageHeight * currentScale;
        matrix.postTranslate(w < viewWidth ? (viewWidth - w) / 2 - offsetX : 0,
                h < viewHeight ? (viewHeight - h) / 2 - offsetY : 0);
        invalidateMatrix();
    }

    void invalidateMatrix() {
        setImageMatrix(matrix);
        invalidate();
    }

    float spacing(MotionEventWrapper event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    PointF getMidpoint(MotionEventWrapper event) {
        PointF point = new PointF();
        setMidpoint(this, point, event);
        return point;
    }

    boolean checkLongPress(float startX, float startY, float x, float y, long downTime, long now,
            int holdMillis) {
        return Math.abs(x - startX) < 10 && Math.abs(y - startY) < 10 && now - downTime >= holdMillis;
    }

    /** Moves the picture by dx, dy, keeping its edges at the view's and centring what is smaller. */
    static void scrollImage(ViewPagerWidget w, float dx, float dy) {
        w.updateBounds();
        if (w.imageWidth * w.currentScale <= w.viewWidth) {
            dx = (w.viewWidth - w.imageWidth * w.currentScale) / 2 - w.offsetX;
        } else {
            dx = Math.max(-w.maxOffsetX, Math.min(0, w.offsetX + dx)) - w.offsetX;
        }
        if (w.imageHeight * w.currentScale <= w.viewHeight) {
            dy = (w.viewHeight - w.imageHeight * w.currentScale) / 2 - w.offsetY;
        } else {
            dy = Math.max(-w.maxOffsetY, Math.min(0, w.offsetY + dy)) - w.offsetY;
        }
        w.matrix.postTranslate(dx, dy);
        w.invalidateMatrix();
    }

    static void setMidpoint(ViewPagerWidget w, PointF point, MotionEventWrapper event) {
        if (event.getPointerCount() < 2) {
            point.set(event.getX(), event.getY());
        } else {
            point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
    }

    static double computeDistance(ViewPagerWidget w, PointF p1, PointF p2) {
        return Math.hypot(p1.x - p2.x, p1.y - p2.y);
    }

    /** While zoomed the picture pans until its edge, before the pager pages. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (currentScale <= minScale) {
            return false;
        }
        updateBounds();
        return direction < 0 ? offsetX < 0 : offsetX > -maxOffsetX;
    }

    /** Posted after a quick tap and removed by the next touch: a single tap closes the gallery. */
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if (touchReleased && pressListener != null) {
                pressListener.onClose();
            }
        }
    }
}
