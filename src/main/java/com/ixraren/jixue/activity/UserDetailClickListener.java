/*
 * Opens a poster's profile from the feed: nothing happens for an empty userId or userType 0; type
 * 1 opens StudentDetailActivity and any other type opens TeacherDetailActivity.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.model.Comment;

class UserDetailClickListener implements View.OnClickListener {
    UserDetailClickListener(TribeFeedAdapter tribeFeedAdapter, Comment feed) {
        this.adapter = tribeFeedAdapter;
        this.comment = feed;
    }

    final TribeFeedAdapter adapter;
    private final Comment comment;

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(comment.userId)) {
            if (comment.userType != 0) {
				Intent intent = new Intent(adapter.activity,comment.userType == 1 ? StudentDetailActivity.class : TeacherDetailActivity.class);
				// userId is parsed with Integer.valueOf, so it must hold decimal digits; the nick
				// name is passed along to the new screen.
				intent.putExtra("user_id", Integer.valueOf(comment.userId));
				intent.putExtra("nick_name", comment.nickName);
				adapter.activity.startActivity(intent);
            }
        }

    }
}
