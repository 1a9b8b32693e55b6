/*
 * Toggles the like on one comment. It sends a star or unstar request and updates the heart icon
 * and the count at once, without waiting for the reply.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.PostDetail;
import com.ixraren.jixue.parser.RequestTask;

class CommentLikeListener implements View.OnClickListener {
	private final PostDetail.CommentItem item;
	private final ImageView likeIcon;
	private final TextView likeCountView;
	final PostAdapter host;

	CommentLikeListener(final PostAdapter host, final PostDetail.CommentItem item, final ImageView likeIcon, final TextView likeCount) {
		this.host = host;
		this.item = item;
		this.likeIcon = likeIcon;
		this.likeCountView = likeCount;
	}

	@Override
	public void onClick(final View v) {
		// Nothing happens unless the login check passes and the context is a BaseActivity, which
		// the request task is given.
		if (LoginChecker.checkLogin(host.context) && host.context instanceof BaseActivity) {
			TrackEvents.logClickEvent(host.context, "tiezi_click_comment_zan");
			BaseActivity activity = (BaseActivity) host.context;
			// The method is chosen from the state before the toggle, so a starred comment sends
			// unstar.
			new RequestTask(0, ApiUrls.COMMENT_STAR, RequestTask.MODE_POST, activity, 0)
			.executeTask("id", item.id, "method", item.starred ? "unstar" : "star");
			// The icon is also chosen from the old state, so starred must only be flipped after
			// both this line and the request. Flipping it earlier would invert both.
			likeIcon.setImageResource(item.starred ? R.drawable.love_no : R.drawable.love_yes);
			item.starred = !item.starred;
			// Example: with starCount 3 and not starred, a click sets starred to true and the
			// count to 4. A second click returns it to 3.
			item.starCount += item.starred ? 1 : -1;
			// A count of zero is shown as empty text rather than "0".
			likeCountView.setText(item.starCount == 0 ? "" : item.starCount + "");
		}
	}

}
