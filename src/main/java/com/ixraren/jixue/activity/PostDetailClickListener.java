/*
 * Opens TieziDetailActivity for the feed post it was built with and passes only the post id under
 * "tiezi_id"; it logs no click event and sends no "is_comment" flag.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.model.Comment;

class PostDetailClickListener implements View.OnClickListener {
    PostDetailClickListener(TribeFeedAdapter tribeFeedAdapter, Comment feed) {
        this.adapter = tribeFeedAdapter;
        this.comment = feed;
    }

    final TribeFeedAdapter adapter;
    private final Comment comment;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", comment.id);
        adapter.activity.startActivity(intent);
    }
}
