/*
 * Opens the post detail screen for one post with no login check, logging the click and passing the
 * post id as tiezi_id.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.Comment;

class TieziClickListener implements View.OnClickListener {

    final TribeDetailAdapter adapter;
    private final Comment topic;

    TieziClickListener(TribeDetailAdapter tribeDetailAdapter, Comment topic) {
        super();
        this.adapter = tribeDetailAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        TrackEvents.logClickEvent(adapter.context, "tribe_click_tiezi");
        Intent intent = new Intent(adapter.context, TieziDetailActivity.class);
        // TieziCommentClickListener sends the same key plus is_comment, so this intent opens the
        // detail without that flag.
        intent.putExtra("tiezi_id", topic.id);
        adapter.context.startActivity(intent);

    }

}
