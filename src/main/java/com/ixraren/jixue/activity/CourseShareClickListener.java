/*
 * Custom share-panel entry for CoursePlaybackActivity. A click does not post to a social platform.
 * It opens TabHostContactActivity so the user can pick a contact, passing the course photo, title,
 * time and id, and waits for a result under request code 51.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.content.Intent;

class CourseShareClickListener implements com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener {
	final CoursePlaybackActivity activity;

	CourseShareClickListener(CoursePlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(Context context, com.umeng.socialize.bean.SocializeEntity platform,
			com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener postListener) {
		Intent i = new Intent(activity, TabHostContactActivity.class);
		i.putExtra("action", 4);
		i.putExtra("source", 9);
		i.putExtra("content_photo", activity.sharePhoto);
		i.putExtra("content_title", activity.shareTitle);
		// The share time is sent under the key content_desc.
		i.putExtra("content_desc", activity.shareTime);
		i.putExtra("course_id", activity.courseId);
		activity.startActivityForResult(i, 51);
	}
}
