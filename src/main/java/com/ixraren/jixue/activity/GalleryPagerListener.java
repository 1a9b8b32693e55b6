/*
 * Opens GalleryActivity's action sheet on a long press reported by the pager widget, the same
 * sheet that a click opens.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.widget.viewpager.ViewPagerWidget;

class GalleryPagerListener implements ViewPagerWidget.GalleryPageListener {

	GalleryPagerListener(GalleryActivity activity) {
		this.activity = activity;
	}

	final GalleryActivity activity;

	@Override
	public void onLongPress() {
		activity.showActionSheet();
	}
}
