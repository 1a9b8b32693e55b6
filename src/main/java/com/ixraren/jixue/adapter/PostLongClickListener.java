package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;

import com.ixraren.jixue.dialog.DialogHelper;

/**
 * A long press on a post shows a two-entry menu, forward and open. The menu is stored in
 * owner.popup so either entry can dismiss it.
 */
class PostLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter owner;
    private final String photoUrl;
    private final String title;
    private final String description;
    private final String postId;
    private final String postTitle;

    PostLongClickListener(ChatMessageAdapter owner, String photoUrl, String title, String description, String postId, String postTitle) {
        this.owner = owner;
        this.photoUrl = photoUrl;
        this.title = title;
        this.description = description;
        this.postId = postId;
        this.postTitle = postTitle;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.popup = DialogHelper.showTwoActionTips(owner.context, view, R.string.popup_forward, R.string.popup_open, new ForwardClickListener(this, photoUrl, title, description, postId, postTitle), new OpenPostClickListener(this, postId));
        // Returning true consumes the long press, so no plain click follows it.
        return true;
    }
}
