/*
 * Opens the detail of the post that a reply belongs to, or shows a toast and stops when the
 * reply's tieziId is zero or negative.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.model.Message2;

class TribeMsgItemClickListener implements AdapterView.OnItemClickListener {

    final TribeMsgActivity.TribeMsgListController helper;

    TribeMsgItemClickListener(TribeMsgActivity.TribeMsgListController helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // List positions are one ahead of replyItems, so position 1 reads item 0.
        final Message2 reply = this.helper.activity.replyItems.get(position - 1);
        if (reply.tieziId <= 0) {
            ToastUtils.showToast("帖子不存在！");
            return;
        }

        final Intent intent = new Intent(this.helper.activity, TieziDetailActivity.class);
        // The id is sent as a string, so 37 becomes "37".
        intent.putExtra("tiezi_id", reply.tieziId + "");
        this.helper.activity.startActivity(intent);
    }

}
