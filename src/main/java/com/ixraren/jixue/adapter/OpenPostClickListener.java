/*
 * Handles the open entry of the post long-press menu. It starts TieziDetailActivity with the post
 * id as the "tiezi_id" extra, then dismisses the menu held on the chat adapter if there is one.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;

class OpenPostClickListener implements View.OnClickListener {
    final PostLongClickListener owner;
    private final String postId;

    OpenPostClickListener(PostLongClickListener owner, String postId) {
        this.owner = owner;
        this.postId = postId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.owner.context, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", postId);
        owner.owner.context.startActivity(intent);
        if (owner.owner.popup != null) {
            owner.owner.popup.dismiss();
        }
    }
}
