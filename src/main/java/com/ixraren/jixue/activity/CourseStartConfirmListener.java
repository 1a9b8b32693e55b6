/*
 * Confirm button of the start-course dialog: it logs the click, asks ChatBaseActivity to start the
 * course and then closes the dialog.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.TrackEvents;

class CourseStartConfirmListener implements View.OnClickListener {

	CourseStartConfirmListener(CourseStartItemClickListener parent, int position) {
		this.parent = parent;
		// CourseStartItemClickListener passes the tapped course's id here, not a list position.
		this.position = position;
	}

	final CourseStartItemClickListener parent;

	private final int position;

	@Override
	public void onClick(View v) {
		TrackEvents.logClickEvent(parent.activity, "chat_click_start");
		// The value passed on is that course id.
		parent.activity.requestStartCourse(position);
		if (parent.activity.dialog != null) {
			parent.activity.dialog.dismiss();
		}
	}
}
