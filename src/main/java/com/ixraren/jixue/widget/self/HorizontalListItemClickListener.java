package com.ixraren.jixue.widget.self;

import android.view.View;

/**
 * A click on one child of a HorizontalListView: passes its position on to the list's item click
 * listener.
 */
class HorizontalListItemClickListener implements View.OnClickListener {
	final HorizontalListView list;
	private final int position;

	HorizontalListItemClickListener(HorizontalListView list, int position) {
		this.list = list;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (list.listener != null) {
			list.listener.onItemClick(null, v, position, list.adapter.getItemId(position));
		}
	}
}
