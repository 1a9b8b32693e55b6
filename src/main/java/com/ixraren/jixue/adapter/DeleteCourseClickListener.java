/*
 * Handles the delete button of an ended course in mode 4. It only opens the adapter's confirm
 * dialog with the course id and title; the hide request is sent later by the dialog's confirm
 * action.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.model.CourseItem;

class DeleteCourseClickListener implements View.OnClickListener {
	final CourseTimetableAdapter adapter;
	private final CourseItem course;

	DeleteCourseClickListener(final CourseTimetableAdapter adapter, final CourseItem course) {
		this.adapter = adapter;
		this.course = course;
	}

	@Override
	public void onClick(final View v) {
		adapter.confirmDeleteCourse(course.id, course.title);
	}
}
