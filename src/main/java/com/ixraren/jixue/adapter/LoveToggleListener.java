/*
 * Toggles a post's like state from its row. It sends a star or unstar request and, in the same
 * click, updates the icon, the post's loved flag and its count, so the row changes without a
 * rebuild.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.parser.RequestTask;

class LoveToggleListener implements View.OnClickListener {

    final TribeDetailAdapter adapter;
    private final Comment topic;
    private final ImageView loveIcon;
    private final TextView countView;

    LoveToggleListener(TribeDetailAdapter topicAdapter, Comment topic, ImageView loveIcon, TextView countView) {
        super();
        this.adapter = topicAdapter;
        this.topic = topic;
        this.loveIcon = loveIcon;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        // A failed login check, or a context that is not a BaseActivity, leaves the post and its
        // views unchanged.
        if (LoginChecker.checkLogin(adapter.context) && adapter.context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) adapter.context;
            new RequestTask(0, ApiUrls.TIEZI_URL, RequestTask.MODE_POST, activity, 0).executeTask("id",
                    topic.id, "method", topic.loved ? "unstar" : "star");
            // The icon is chosen from the flag before it flips. For example, loved false with
            // count 3 sends star, shows love_yes, sets loved true and count 4; a count of 0 or
            // less shows empty text.
            loveIcon.setImageResource(topic.loved ? R.drawable.love_no : R.drawable.love_yes);
            topic.loved = !topic.loved;
            topic.loveCount += !topic.loved ? -1 : 1;
            countView.setText(topic.loveCount <= 0 ? "" : String.valueOf(topic.loveCount));
        }

    }

}
