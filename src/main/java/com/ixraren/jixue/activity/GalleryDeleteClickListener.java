/*
 * Removes the image on screen from GalleryActivity. Its url is added to resultUrls and dropped
 * from imageUrls. The activity closes when no images are left, and otherwise the pager drops the
 * page.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class GalleryDeleteClickListener implements View.OnClickListener {

	GalleryDeleteClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	final GalleryActivity activity;

	@Override
	public void onClick(View v) {
		String url = activity.imageUrls.get(activity.pagerAdapter.getCurrentItem());
		activity.resultUrls.add(url);
		activity.imageUrls.remove(activity.pagerAdapter.getCurrentItem());
		if (activity.imageUrls.size() == 0) {
			activity.finish();
		} else {
			activity.pagerAdapter.removeCurrentItem();
			// The index is shown from one, so the second of three images reads 2/3.
			activity.pageIndexView.setText((activity.pagerAdapter.getCurrentItem() + 1) + "/" + activity.imageUrls.size());
		}
	}
}
