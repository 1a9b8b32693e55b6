// Stand-in for the DrawingView whiteboard widget: draws touch strokes (pen, or white eraser) on white; undo, clear, Bitmap.
package com.drawing.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawingView extends View implements ColorPickerDialog.OnColorChangedListener,
        ColorPickerDialog.OnPenSizeChangedListener, ColorPickerDialog.OnPenTypeChangedListener {
    static final int TYPE_PEN = 0, TYPE_ERASER = 1;

    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private final Map<Integer, Path> active = new HashMap<Integer, Path>();
    private int color = Color.BLACK, penSize = 8, type = TYPE_PEN;
    private boolean multitouch;

    public DrawingView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setMultitouch(boolean multitouch) { this.multitouch = multitouch; }
    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
    public int getColor() { return color; }
    public int getPenSize() { return penSize; }

    @Override public void onColorChanged(int color) { this.color = color; }
    @Override public void onPenSizeChanged(int size) { penSize = size; }
    @Override public void onPenTypeChanged(int type) { this.type = type; }

    public void setNeedUpdate(boolean needUpdate) { if (needUpdate) invalidate(); }

    public void undo() {
        if (paths.isEmpty()) return;
        active.values().remove(paths.remove(paths.size() - 1));
        paints.remove(paints.size() - 1);
        invalidate();
    }

    public void clear() {
        paths.clear();
        paints.clear();
        active.clear();
        invalidate();
    }

    /** The drawing as it looks now, on white, at the view's size. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawStrokes(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) canvas.drawPath(paths.get(i), paints.get(i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int i = e.getActionIndex();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!multitouch) break;
            case MotionEvent.ACTION_DOWN: {
                Path path = new Path();
                path.moveTo(e.getX(i), e.getY(i));
                path.lineTo(e.getX(i), e.getY(i));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(type == TYPE_ERASER ? Color.WHITE : color);
                paint.setStrokeWidth(type == TYPE_ERASER ? penSize * 3 : penSize);
                paths.add(path);
                paints.add(paint);
                active.put(e.getPointerId(i), path);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int p = 0; p < e.getPointerCount(); p++) {
                    Path path = active.get(e.getPointerId(p));
                    if (path != null) path.lineTo(e.getX(p), e.getY(p));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                active.remove(e.getPointerId(i));
                break;
            case MotionEvent.ACTION_CANCEL:
                active.clear();
                break;
        }
        invalidate();
        return true;
    }
}
