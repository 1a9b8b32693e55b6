/*
 * Handles the start-class button, which is shown only for a not-started course in mode 4. It logs
 * a click and opens the chat screen for the adapter's group, naming the course.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.dialog.TrackEvents;

class CourseStartClickListener implements View.OnClickListener {
    final CourseTimetableAdapter adapter;
    private final int courseId;

    CourseStartClickListener(final CourseTimetableAdapter adapter, final int courseId) {
        this.adapter = adapter;
        this.courseId = courseId;
    }

    @Override
    public void onClick(final View v) {
        TrackEvents.logClickEvent(this.adapter.context, "timeable_click_item_start");
        Intent intent = new Intent(this.adapter.context, ChatActivity.class);
        intent.putExtra("contact", adapter.contact);
        // The request_code 1 and course_id extras are what set this launch apart from the listen
        // button, which sends only the group.
        intent.putExtra("request_code", 1);
        intent.putExtra("course_id", courseId);
        adapter.context.startActivity(intent);
    }
}
