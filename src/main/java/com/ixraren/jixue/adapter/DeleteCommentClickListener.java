/*
 * Confirms a pending comment deletion: it closes the adapter's dialog, posts the delete request
 * for pendingDeleteId and drops that comment from the adapter's lists at once.
 */
package com.ixraren.jixue.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class DeleteCommentClickListener implements OnClickListener {
	final PostAdapter adapter;

	DeleteCommentClickListener(PostAdapter postAdapter) {
		adapter = postAdapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
		}
		// With no pending id the click only closes the dialog.
		if (!TextUtils.isEmpty(adapter.pendingDeleteId)) {
			TrackEvents.logClickEvent(adapter.context, "tiezi_click_delete_comment");
			RequestTask delTask = new RequestTask(10, ApiUrls.COMMENT_DELETE,
					RequestTask.MODE_POST, (BaseActivity) adapter.context);
			delTask.executeTask("id", adapter.pendingDeleteId, "_method", "delete"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			// Local removal runs right after the request is issued, without waiting for its reply;
			// clearing the id afterwards makes a repeat click do nothing.
			adapter.removeComment(adapter.pendingDeleteId);
			adapter.pendingDeleteId = null;
		}
	}
}
