/*
 * Opens the detail screen for the bound post with the is_comment extra set to true. The tiezi
 * adapter makes a new listener on each row bind, so the captured ArchivePost matches the row
 * shown.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.model.ArchivePost;

class TribeMsgCommentClickListener implements View.OnClickListener {

    private final ArchivePost item;
    final TribeMsgTieziAdapter adapter;

    TribeMsgCommentClickListener(TribeMsgTieziAdapter adapter, ArchivePost item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(this.adapter.activity, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", this.item.tieziId);
        intent.putExtra("is_comment", true);
        this.adapter.activity.startActivity(intent);
    }

}
