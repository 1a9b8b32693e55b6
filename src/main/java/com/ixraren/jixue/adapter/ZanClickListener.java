/*
 * Toggles the star on the post for the logged-in user: it sends star or unstar according to
 * topic.isStarred, then flips that flag and the big heart icon.
 */
package com.ixraren.jixue.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.xuetuan.R;

class ZanClickListener implements OnClickListener {
	final PostAdapter adapter;
	private final ImageView zanIcon;

	ZanClickListener(PostAdapter postAdapter, ImageView imageView) {
		adapter = postAdapter;
		zanIcon = imageView;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless LoginChecker.checkLogin reports a login; the request and the
		// toggle also need the context to be a BaseActivity, which RequestTask takes.
		if (!LoginChecker.checkLogin(adapter.context)) {
			return;
		}
		if (adapter.context instanceof BaseActivity) {
			TrackEvents.logClickEvent(adapter.context, "tiezi_click_zan");
			RequestTask task = new RequestTask(0, ApiUrls.POST_STAR, RequestTask.MODE_POST,
					(BaseActivity) adapter.context, 1);
			task.executeTask("id", adapter.postId, "method", adapter.topic.isStarred ? "unstar" : "star"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$

			// The flag and icon flip as soon as the request is issued, before any reply, so the
			// next tap sends the opposite method.
			adapter.topic.isStarred = !adapter.topic.isStarred ? true : false;
			zanIcon.setImageResource((adapter.topic.isStarred ? R.drawable.love_big_red
					: R.drawable.love_big));
		}
	}
}
