/*
 * Opens the post detail screen for a pinned or featured post row, logging the click first, with no
 * login check. It reads postId from the row's MemberFlags rather than from a Comment.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.TieziDetailActivity;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.MemberFlags;

/**
 * Holds one MemberFlags taken from tribe.pinnedPosts by bindTopTribeView.
 */
class TopTieziClickListener implements View.OnClickListener {

    final TribeDetailAdapter adapter;
    private final MemberFlags tiezi;

    TopTieziClickListener(TribeDetailAdapter tribeDetailAdapter, MemberFlags tiezi) {
        super();
        this.adapter = tribeDetailAdapter;
        this.tiezi = tiezi;
    }

    @Override
    public void onClick(View v) {
        TrackEvents.logClickEvent(adapter.context, "tribe_click_top_tiezi");
        Intent intent = new Intent(adapter.context, TieziDetailActivity.class);
        // The detail screen receives the post id under the "tiezi_id" key.
        intent.putExtra("tiezi_id", tiezi.postId);
        adapter.context.startActivity(intent);
    }

}
