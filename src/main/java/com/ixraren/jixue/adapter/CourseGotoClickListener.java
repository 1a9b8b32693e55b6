/*
 * Handles the listen button of an ongoing course. It logs a click event and opens the chat screen
 * for the adapter's group.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.dialog.TrackEvents;

class CourseGotoClickListener implements View.OnClickListener {
	final CourseTimetableAdapter adapter;
	CourseGotoClickListener(final CourseTimetableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		TrackEvents.logClickEvent(adapter.context, "timeable_click_item_goto");
		Intent intent = new Intent(adapter.context, ChatActivity.class);
		// Only the group is passed, with no course id or request code, unlike the start button's
		// launch.
		intent.putExtra("contact", this.adapter.contact);
		adapter.context.startActivity(intent);
	}
}
