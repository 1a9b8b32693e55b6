/*
 * Opens TribeDetailsActivity for the tribe of the bound post, passing its tribeId as the tribe_id
 * extra. The tiezi adapter attaches a new listener on each row bind.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.model.ArchivePost;

class TribeMsgTribeClickListener implements View.OnClickListener {

    private final ArchivePost item;
    final TribeMsgTieziAdapter adapter;

    TribeMsgTribeClickListener(TribeMsgTieziAdapter adapter, ArchivePost item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.adapter.activity, TribeDetailsActivity.class);
        intent.putExtra("tribe_id", this.item.tribeId);
        this.adapter.activity.startActivity(intent);
    }

}
