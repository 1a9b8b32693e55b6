/*
 * Click handler for one whiteboard page: it opens GalleryActivity from the owning pager adapter's
 * context at the clicked position.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.GalleryActivity;

/**
 * Opens the gallery at the clicked page.
 */
class ImageClickListener implements View.OnClickListener {

	final WhiteboardPagerAdapter owner;
	private final int position;

	ImageClickListener(WhiteboardPagerAdapter wbp,int i) {
		owner = wbp;
		position = i;
	}

	@Override
	public void onClick(View v) {
		Intent gallery = new Intent(owner.context,GalleryActivity.class);
		// The index and the adapter's current image URL list are sent together, so the gallery can
		// start at this page among all the pages.
		gallery.putExtra("cur_Index", position);
		gallery.putStringArrayListExtra("image_url", owner.imageUrls);
		owner.context.startActivity(gallery);
	}
}
