/*
 * Opens a post's detail screen from its comment count: logs a click event, then starts
 * TieziDetailActivity with the post id under "tiezi_id".
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.dialog.TrackEvents;

class PostCommentClickListener implements View.OnClickListener {
    PostCommentClickListener(TribeFeedAdapter tribeFeedAdapter, Comment feed) {
        this.adapter = tribeFeedAdapter;
        this.comment = feed;
    }

    final TribeFeedAdapter adapter;
    private final Comment comment;

    @Override
    public void onClick(View v) {
        TrackEvents.logClickEvent(adapter.activity, "tribehome_click_tiezi");
        Intent intent = new Intent(adapter.activity, TieziDetailActivity.class);
        intent.putExtra("tiezi_id", comment.id);
        // Setting "is_comment" to true is what sets this apart from PostDetailClickListener, which
        // opens the same screen without that flag.
        intent.putExtra("is_comment", true);
        adapter.activity.startActivity(intent);
    }
}
