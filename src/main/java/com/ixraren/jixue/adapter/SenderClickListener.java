/*
 * Opens the author's profile screen when a post's avatar is tapped. userType 1 opens the student
 * screen and any other nonzero type opens the teacher screen, passing the numeric user id and the
 * nickname.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.activity.StudentDetailActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.Comment;

class SenderClickListener implements View.OnClickListener {

    private final Comment topic;
    final TribeDetailAdapter adapter;

    SenderClickListener(TribeDetailAdapter tribeDetailAdapter, Comment topic) {
        super();
        this.adapter = tribeDetailAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // An empty or null userId, or a userType of 0, makes the tap do nothing.
        if (!TextUtils.isEmpty(topic.userId) && topic.userType != 0) {
            TrackEvents.logClickEvent(adapter.context, "tribe_click_sender_photo");
            Intent intent = new Intent(adapter.context, topic.userType == 1 ? StudentDetailActivity.class
                    : TeacherDetailActivity.class);
            // userId must hold decimal digits, since Integer.valueOf throws NumberFormatException
            // on other text.
            intent.putExtra("user_id", Integer.valueOf(topic.userId));
            intent.putExtra("nick_name", topic.nickName);
            adapter.context.startActivity(intent);
        }
    }

}
