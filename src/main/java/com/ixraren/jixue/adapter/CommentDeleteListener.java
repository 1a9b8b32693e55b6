/*
 * Asks the user to confirm deleting one comment on a post, but only after the login check passes.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.model.PostDetail;

class CommentDeleteListener implements View.OnClickListener {
	final PostAdapter host;
	private final PostDetail.CommentItem item;

	CommentDeleteListener(final PostAdapter host, final PostDetail.CommentItem item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		if (LoginChecker.checkLogin(host.context)) {
			// The id is stored before the dialog opens because the delete handler passed below is
			// one adapter field shared by every comment. That handler is not built with an item of
			// its own. The returned dialog is kept on host.dialog.
			host.pendingDeleteId = item.id;
			host.dialog = DialogHelper.showConfirmDialog(host.context, "确定删除该评论么？", host.deleteClickListener, host.dismissClickListener,
					R.layout.dialog_query_join_xuetuan);
		}
	}
}
