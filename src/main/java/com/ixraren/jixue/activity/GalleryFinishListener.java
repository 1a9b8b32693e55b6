/*
 * Finishes GalleryActivity when the pager widget reports a close, so that closing from the pager
 * leaves the gallery.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.widget.viewpager.ViewPagerWidget;

class GalleryFinishListener implements ViewPagerWidget.GalleryItemListener {

	GalleryFinishListener(GalleryActivity activity) {
		this.activity = activity;
	}

	final GalleryActivity activity;

	@Override
	public void onClose() {
		activity.finish();
	}
}
