/*
 * Starts a post deletion from a feed row: once the login check passes, it stashes the post id in
 * the activity and opens a confirm dialog wired to the activity's two shared listeners.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.LoginChecker;

class DeletePostClickListener implements View.OnClickListener {
    DeletePostClickListener(TribeFeedAdapter tribeFeedAdapter, Comment feed) {
        this.adapter = tribeFeedAdapter;
        this.comment = feed;
    }

    final TribeFeedAdapter adapter;
    private final Comment comment;

    @Override
    public void onClick(View v) {
        if (LoginChecker.checkLogin(adapter.activity)) {
            // offsetId and dialog are shared activity state that DeleteConfirmClickListener later
            // reads, clearing the id and dismissing the dialog.
            adapter.activity.offsetId = comment.id;
            adapter.activity.dialog = DialogHelper.showConfirmDialog(adapter.activity, "确定删除该帖子么？", adapter.activity.rightClickListener,
                    adapter.activity.pageClickListener, R.layout.dialog_query_join_xuetuan);
        }

    }
}
