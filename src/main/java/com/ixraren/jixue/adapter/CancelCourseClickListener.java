/*
 * Handles the confirm button of the course delete dialog. It closes the adapter's dialog, then
 * sends a hide request for the one course id it was built with.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class CancelCourseClickListener implements View.OnClickListener {
    final CourseTimetableAdapter adapter;
    private final int courseId;

    CancelCourseClickListener(final CourseTimetableAdapter adapter, final int courseId) {
        this.adapter = adapter;
        this.courseId = courseId;
    }

    @Override
    public void onClick(final View v) {
        // The field is set only by confirmDeleteCourse, so it is checked for null. Closing it
        // first means the dialog is gone before the request starts.
        if (adapter.confirmDialog != null) {
            adapter.confirmDialog.dismiss();
        }
        // Sends course_id and hide=1 to COURSE_HIDE as task 3. The adapter's context is cast to
        // BaseActivity, so a context of any other type throws here. The adapter's course list is
        // not changed by this click.
        new RequestTask(3, ApiUrls.COURSE_HIDE, RequestTask.MODE_POST, (BaseActivity) adapter.context)
                .execute("course_id", String.valueOf(courseId), "hide", String.valueOf(1));
    }

}
