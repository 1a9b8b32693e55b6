/*
 * Opens GalleryActivity's action sheet on any click of the view it is attached to.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {

	GalleryClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	final GalleryActivity activity;

	@Override
	public void onClick(View v) {
		activity.showActionSheet();
	}
}
