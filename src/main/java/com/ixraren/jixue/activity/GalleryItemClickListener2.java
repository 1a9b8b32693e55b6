/*
 * Opens GalleryActivity for a tapped image in CourseDetailActivity's grid, passing the tapped
 * position as cur_Index along with every image url from the grid's adapter.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.ImageGridAdapter;

class GalleryItemClickListener2 implements AdapterView.OnItemClickListener {

	GalleryItemClickListener2(CourseDetailActivity activity) {
		this.activity = activity;
	}

	final CourseDetailActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Intent i = new Intent(activity, GalleryActivity.class);
		i.putExtra("cur_Index", pos);
		// The grid's adapter must be an ImageGridAdapter, or this cast fails.
		i.putStringArrayListExtra("image_url", ((ImageGridAdapter) parent.getAdapter()).getImageUrls());
		activity.startActivity(i);
	}
}
