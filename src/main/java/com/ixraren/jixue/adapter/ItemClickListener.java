/*
 * Row tap handler for CommonIssueAdapter that sends the pair at a fixed position to that adapter's
 * listener.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final CommonIssueAdapter adapter;
	private final int position;

	ItemClickListener(CommonIssueAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onClick(adapter.items.get(position).first, adapter.items.get(position).second);
	}
}
