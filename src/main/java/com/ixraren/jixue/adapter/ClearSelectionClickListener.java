/*
 * Dismisses the adapter's popup, if any, and unselects and forgets its selected view; PostAdapter
 * attaches one of these to every row it binds.
 */
package com.ixraren.jixue.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ClearSelectionClickListener implements OnClickListener {
	final PostAdapter adapter;

	ClearSelectionClickListener(PostAdapter postAdapter) {
		adapter = postAdapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.popupWindow != null) {
			adapter.popupWindow.dismiss();
		}

		if (adapter.selectedView != null) {
			adapter.selectedView.setSelected(false);
			adapter.selectedView = null;
		}
	}
}
