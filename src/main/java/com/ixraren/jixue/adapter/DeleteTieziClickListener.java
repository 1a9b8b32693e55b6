/*
 * Starts deleting a post. Once the login check passes, it logs the click, records the post id in
 * the adapter's pendingTieziId and shows a confirm dialog. The dialog's buttons use the adapter's
 * shared confirm and dismiss listeners, so DeleteConfirmListener sends the request later.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.Comment;

class DeleteTieziClickListener implements View.OnClickListener {

    private final Comment topic;
    final TribeDetailAdapter adapter;

    DeleteTieziClickListener(TribeDetailAdapter tribeDetailAdapter, Comment topic) {
        super();
        this.adapter = tribeDetailAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (LoginChecker.checkLogin(adapter.context)) {
            TrackEvents.logClickEvent(adapter.context, "tribe_click_delete_tiezi");
            adapter.pendingTieziId = topic.id;
            // The dialog is stored on the adapter so either button listener can dismiss it; a
            // failed login check shows nothing and leaves pendingTieziId as it was.
            adapter.dialog = DialogHelper.showConfirmDialog(adapter.context, "确定删除该帖子么？", adapter.confirmDeleteListener,
                    adapter.dismissListener, R.layout.dialog_query_join_xuetuan);
        }
    }

}
