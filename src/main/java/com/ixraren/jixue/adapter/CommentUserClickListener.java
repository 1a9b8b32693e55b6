/*
 * Opens the profile screen of a comment's author, chosen by user type, when the commenter avatar
 * bound by PostAdapter is tapped.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixraren.jixue.activity.StudentDetailActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.model.PostDetail;

class CommentUserClickListener implements OnClickListener {
	final PostAdapter adapter;
	private final PostDetail.CommentItem comment;

	CommentUserClickListener(PostAdapter postAdapter, PostDetail.CommentItem commentItem) {
		adapter = postAdapter;
		comment = commentItem;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens for an empty id or a user type of 0; type 1 opens the student screen and
		// any other type opens the teacher screen.
		if (!TextUtils.isEmpty(comment.userId) && comment.userType != 0) {
			Intent intent = new Intent(adapter.context, comment.userType == 1 ? StudentDetailActivity.class
					: TeacherDetailActivity.class);
			// Integer.valueOf needs userId to be decimal text such as "42"; other text throws
			// NumberFormatException.
			intent.putExtra("user_id", Integer.valueOf(comment.userId));
			intent.putExtra("nick_name", comment.nickName);
			adapter.context.startActivity(intent);
		}
	}
}
