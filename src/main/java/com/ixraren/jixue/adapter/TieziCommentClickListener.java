/*
 * Opens the same post detail screen as a plain post tap, but only after the login check passes,
 * and adds is_comment true alongside tiezi_id.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.Comment;

class TieziCommentClickListener implements View.OnClickListener {
    final TribeDetailAdapter adapter;
    private final Comment topic;

    TieziCommentClickListener(TribeDetailAdapter tribeDetailAdapter, Comment topic) {
        super();
        this.adapter = tribeDetailAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // A failed login check opens nothing and logs no click event.
        if (LoginChecker.checkLogin(adapter.context)) {
            TrackEvents.logClickEvent(adapter.context, "tribe_click_tiezi_comment");
            Intent intent = new Intent(adapter.context, TieziDetailActivity.class);
            intent.putExtra("tiezi_id", topic.id);
            // This is the only extra that TieziClickListener's intent lacks.
            intent.putExtra("is_comment", true);
            adapter.context.startActivity(intent);
        }
    }
}
