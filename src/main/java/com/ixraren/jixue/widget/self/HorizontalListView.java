/*
 * Shows every item of a ListAdapter side by side in one LinearLayout inside a horizontal scroll
 * view. Each time the adapter reports a change, fill() removes all rows and asks the adapter for
 * fresh views, without reusing old ones. Each child gets its own click listener, which reads the
 * package-private adapter and listener fields of this class.
 */
package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;
	ListAdapter adapter;
	AdapterView.OnItemClickListener listener;
	/**
	 * Reacts only to onChanged; onInvalidated is not overridden.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaches from the previous adapter so its changes stop rebuilding this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A null adapter throws here.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView means a new view for each item on every fill.
			View child = adapter.getView(i, null, row);
			child.setOnClickListener(new HorizontalListItemClickListener(this, i));
			row.addView(child);
		}
	}
}
