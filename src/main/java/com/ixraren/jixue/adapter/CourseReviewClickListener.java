/*
 * Handles the playback button of an ended course. It logs a click event and asks the adapter to
 * open playback for this course's id.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.model.CourseItem;

class CourseReviewClickListener implements View.OnClickListener {
    final CourseTimetableAdapter adapter;
    private final CourseItem course;

    CourseReviewClickListener(final CourseTimetableAdapter adapter, final CourseItem course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public void onClick(final View v) {
        TrackEvents.logClickEvent(this.adapter.context, "timeable_click_item_review");
        // The course is captured when the row is bound, and each bind creates a new listener, so a
        // reused row never plays an old course.
        adapter.startPlayback(course.id);
    }
}
