/*
 * Opens the gallery over the post's full image list when a comment's image is tapped.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.model.PostDetail;

class GalleryClickListener2 implements View.OnClickListener {
	private final PostDetail.CommentItem item;
	final PostAdapter host;

	GalleryClickListener2(final PostAdapter host, final PostDetail.CommentItem item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(host.context, GalleryActivity.class);
		// The start index is where the comment's first image sits in the topic's list, or -1 if it
		// is not there. The item needs at least one image, or get(0) throws.
		intent.putExtra("cur_Index", host.topic.images.indexOf(item.images.get(0)));
		intent.putStringArrayListExtra("image_url", host.topic.images);
		host.context.startActivity(intent);
	}
}
