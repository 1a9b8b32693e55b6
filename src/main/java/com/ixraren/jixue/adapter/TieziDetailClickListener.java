/*
 * Opens TieziDetailActivity for one post on click and passes its id unchanged as the "tiezi_id"
 * string extra. Unlike the menu listeners, it has no popup to dismiss.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;

class TieziDetailClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;
    private final String tieziId;

    TieziDetailClickListener(ChatMessageAdapter owner, String tieziId) {
        this.owner = owner;
        this.tieziId = tieziId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", tieziId);
        owner.context.startActivity(intent);
    }
}
