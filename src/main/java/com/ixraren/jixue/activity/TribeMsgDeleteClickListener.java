/*
 * Sends a POST to the tribe post URL with _method set to delete and the bound post's id, through
 * RequestTask with code 24 and the adapter's activity. Nothing in the list or adapter changes
 * during this click.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.parser.RequestTask;

class TribeMsgDeleteClickListener implements View.OnClickListener {

    private final ArchivePost item;
    final TribeMsgTieziAdapter adapter;

    TribeMsgDeleteClickListener(TribeMsgTieziAdapter adapter, ArchivePost item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        new RequestTask(24, ApiUrls.TRIBE_TIEZI_URL, RequestTask.MODE_POST, this.adapter.activity, 2)
                .executeTask("_method", "delete", "id", this.item.tieziId);
    }

}
