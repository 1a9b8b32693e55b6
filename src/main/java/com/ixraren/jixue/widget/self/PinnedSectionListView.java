/*
 * A ListView that draws a copy of the current section's header over its top rows. onScroll finds
 * the nearest header at or above the first visible row and builds, measures and lays out its view
 * only when the section changes. dispatchDraw paints that copy after the children, pushed up by
 * the next visible header, with an optional 8-pixel shadow below it. The list is its own scroll
 * listener, so a later setOnScrollListener call replaces this one and stops the pinning.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header rows stay pinned at the top while their section scrolls under
 * them. The adapter says which view types are headers.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;
	private boolean shadowVisible;
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x55000000, 0x00000000 });

	public PinnedSectionListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return adapter instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListAdapter adapter = getAdapter();
		int section = -1;
		// Walks back from the first visible row, so a row deep in a section still finds its
		// header.
		for (int i = firstVisibleItem; adapter != null && i >= 0 && i < adapter.getCount(); i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		// No header above, or the header is the first row and fully in view: the real row shows,
		// so nothing is pinned.
		if (section < 0 || (section == firstVisibleItem && getChildCount() > 0 && getChildAt(0).getTop() >= 0)) {
			pinnedView = null;
			pinnedPosition = -1;
		} else if (section != pinnedPosition || pinnedView == null) {
			pinnedPosition = section;
			// A null convertView gives a separate view that is never one of the list's own
			// children.
			pinnedView = adapter.getView(section, null, this);
			// Exactly the inner width and unconstrained height, because this view is never laid
			// out by the list.
			pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			int top = 0;
			// The next header pushes the pinned one up.
			ListAdapter adapter = getAdapter();
			for (int i = 1; i < getChildCount(); i++) {
				int position = getFirstVisiblePosition() + i;
				if (position > pinnedPosition && adapter != null && position < adapter.getCount() && isPinned(adapter, position)) {
					// With a pinned height of 40 and the next header at top 25, top is -15,
					// pushing the copy up; at top 60, min keeps it at 0.
					top = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
					break;
				}
			}
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			pinnedView.draw(canvas);
			if (shadowVisible) {
				shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + 8);
				shadow.draw(canvas);
			}
			canvas.restore();
		}
	}
}
