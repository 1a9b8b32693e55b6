package com.ixraren.jixue.widget.drag;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag a view with a finger; it springs back when let go. Subclasses hear each move
 * and the end, told whether the view was really dragged.
 */
public class TouchDragHandler implements View.OnTouchListener {
	private final View dragView;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragged;

	public TouchDragHandler(Context context, View dragView) {
		this.dragView = dragView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			if (dragged || Math.hypot(dx, dy) > touchSlop) {
				dragged = true;
				dragView.setTranslationX(dx);
				dragView.setTranslationY(dy);
				onDragMove(new PointF(event.getRawX(), event.getRawY()));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setTranslationX(0);
			dragView.setTranslationY(0);
			onDragFinished(dragged);
			return true;
		}
		return false;
	}

	public void onDragMove(PointF point) {
	}

	public void onDragFinished(boolean dragged) {
	}
}
