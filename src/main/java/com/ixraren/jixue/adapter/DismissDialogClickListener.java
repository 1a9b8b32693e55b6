/*
 * Closes the adapter's current dialog, if one is set, and does nothing else.
 */
package com.ixraren.jixue.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogClickListener implements OnClickListener {
	final PostAdapter adapter;

	DismissDialogClickListener(PostAdapter postAdapter) {
		adapter = postAdapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
		}
	}
}
