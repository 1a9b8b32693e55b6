/*
 * Toggles the like on a feed post: sends a star or unstar request, shows the loading indicator,
 * and updates the row at once without waiting for the response.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class PostLoveClickListener implements View.OnClickListener {
    PostLoveClickListener(TribeFeedAdapter tribeFeedAdapter, Comment feed, ImageView imageView, TextView textView) {
        this.adapter = tribeFeedAdapter;
        this.comment = feed;
        this.loveImage = imageView;
        this.loveCount = textView;
    }

    final TribeFeedAdapter adapter;
    private final Comment comment;
    private final ImageView loveImage;
    private final TextView loveCount;

    @Override
    public void onClick(View v) {
        RequestTask request = new RequestTask(0, ApiUrls.tieziUrl, RequestTask.MODE_POST, adapter.activity, 0);
        // The method is chosen from the state before the toggle, so a post that is already loved
        // is sent "unstar".
        request.executeTask("id", comment.id, "method", comment.loved ? "unstar" : "star");
        adapter.activity.showLoading();
        // Example: a post that is not loved and has 5 likes becomes loved, with icon love_yes and
        // count 6; a count at or below 0 shows as empty text.
        loveImage.setImageResource(comment.loved ? R.drawable.love_no : R.drawable.love_yes);
        comment.loved = !comment.loved;
        comment.loveCount += !comment.loved ? -1 : 1;
        loveCount.setText(comment.loveCount <= 0 ? "" : comment.loveCount + "");
    }
}
