/*
 * Opens the gallery screen on the whole topic's image list, positioned at the image tapped in a
 * post's thumbnail row.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.model.PostDetail;

class GalleryClickListener implements OnClickListener {
	private final PostDetail.PostInfo comment;
	private final int index;
	final PostAdapter adapter;

	GalleryClickListener(PostAdapter adapter, PostDetail.PostInfo info, int idx) {
		this.adapter = adapter;
		comment = info;
		index = idx;
	}

	@Override
	public void onClick(View v) {
		// The post's slot index is mapped to a topic-wide position: with topic images [a, b, c]
		// and post images [b, c], tapping slot 1 finds c and passes 2; a url absent from
		// topic.images gives -1.
		Intent intent = new Intent(adapter.context, GalleryActivity.class);
		// the index of the clicked image in the topic's full image list
		intent.putExtra("cur_Index",
				adapter.topic.images.indexOf(comment.imageUrls.get(index)));
		intent.putStringArrayListExtra("image_url", adapter.topic.images);

		adapter.context.startActivity(intent);
	}
}
