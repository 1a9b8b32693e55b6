/*
 * Holds an AlbumSelectorActivity for a popup's dismiss callback, and the callback takes no action
 * when the popup closes.
 */
package com.ixraren.jixue.activity;

import android.widget.PopupWindow;

class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {

	AlbumPopupDismissListener(AlbumSelectorActivity activity) {
		this.activity = activity;
	}

	final AlbumSelectorActivity activity;

	@Override
	public void onDismiss() {
	}
}
