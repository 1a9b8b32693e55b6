/*
 * Measures and places its visible children in rows. onMeasure and onLayout use the same wrap rule:
 * a child starts a new line when the line already holds one and the child would pass the inner
 * width. A child wider than the line therefore still gets a line to itself. Between children the
 * spacing is 10dp, and between lines it is the vertical spacing.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit, with
 * the vertical spacing between lines (the finder's sub-category tabs).
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Stays 0 until setVerticalSpacing is called; it is added only between lines, never above the
	 * first.
	 */
	private int verticalSpacing;
	/** Space between two children on one line. */
	private int horizontalSpacing;

	public FlowLayout(Context context) {
		super(context);
		horizontalSpacing = (int) (10 * context.getResources().getDisplayMetrics().density);
	}

	public void setVerticalSpacing(int spacing) {
		verticalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, everything stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are capped at the inner width; Math.max stops padding wider than the spec
			// from giving a negative size.
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), widthMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// At density 1, with a 300px line and 120px children: 120 + 10 + 120 = 250 fits, but
			// adding a third gives 380, so it wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
				// Spacing counts only once a line sits above the one being closed.
				height += lineHeight + (firstLine ? 0 : verticalSpacing);
				firstLine = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
		}
		// Closes the last open line, which the loop never closes.
		if (lineWidth > 0) {
			height += lineHeight + (firstLine ? 0 : verticalSpacing);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x already includes the spacing after the previous child, so this matches the measure
			// test; in the example above, 260 + 120 > 300 wraps.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
