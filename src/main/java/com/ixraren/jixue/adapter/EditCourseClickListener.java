/*
 * Handles the modify button of a not-started course. It opens the edit screen with the course and
 * action 2, expecting a result back.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.EditCourseActivity;
import com.ixraren.jixue.model.CourseItem;

class EditCourseClickListener implements View.OnClickListener {
    final CourseTimetableAdapter adapter;
    private final CourseItem course;

    EditCourseClickListener(final CourseTimetableAdapter adapter, final CourseItem course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, EditCourseActivity.class);
        intent.putExtra("course", course);
        // The result returns to the hosting activity under request code 2. The adapter's context
        // must be an Activity, or the cast throws.
        intent.putExtra("action", 2);
        ((Activity) adapter.context).startActivityForResult(intent, 2);
    }
}
