/*
 * Handles the forward entry of the post long-press menu. It packs the post's photo, title,
 * description, numeric id and post title into an intent for TabHostContactActivity and starts it
 * for a result with request code 51. It then dismisses the menu stored on the chat adapter.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.TabHostContactActivity;

class ForwardClickListener implements View.OnClickListener {
    final PostLongClickListener owner;
    private final String photoUrl;
    private final String title;
    private final String description;
    private final String postId;
    private final String postTitle;

    ForwardClickListener(PostLongClickListener owner, String photoUrl, String title, String description, String postId, String postTitle) {
        this.owner = owner;
        this.photoUrl = photoUrl;
        this.title = title;
        this.description = description;
        this.postId = postId;
        this.postTitle = postTitle;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.owner.context, TabHostContactActivity.class);
        intent.putExtra("action", 2);
        // The adapter's context is cast to ChatBaseActivity here and to Activity below, so it must
        // be such an activity or the cast throws.
        intent.putExtra("source", ((ChatBaseActivity)owner.owner.context).getChatSource());
        intent.putExtra("content_photo", photoUrl);
        intent.putExtra("content_title", title);
        intent.putExtra("content_desc", description);
        // postId is parsed to an Integer, so a non-numeric id throws NumberFormatException before
        // the activity starts.
        intent.putExtra("post_id", Integer.valueOf(postId));
        intent.putExtra("tiezi_title", postTitle);
        ((Activity)owner.owner.context).startActivityForResult(intent, 51);
        if (owner.owner.popup != null) {
            owner.owner.popup.dismiss();
        }
    }
}
