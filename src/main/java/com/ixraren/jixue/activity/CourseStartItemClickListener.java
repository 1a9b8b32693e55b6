/*
 * Handles a tap on a course in ChatBaseActivity's list. Any open dialog is closed first. Then a
 * confirmation dialog naming the course appears, and its confirm button is a
 * CourseStartConfirmListener that carries the course id.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.model.CourseItem;

class CourseStartItemClickListener implements AdapterView.OnItemClickListener {

	CourseStartItemClickListener(ChatBaseActivity activity) {
		this.activity = activity;
	}

	final ChatBaseActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closed first because activity.dialog is replaced below, and the old dialog would
		// otherwise stay on screen with no reference left to dismiss it.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		Adapter adapter = parent.getAdapter();
		CourseItem item = (CourseItem) adapter.getItem(position);
		final int courseId = item.id;
		String message = "您确定开始课程：[" + item.title + "] 吗？";
		// The new dialog is stored in activity.dialog, which the confirm listener later dismisses.
		activity.dialog = DialogUtils.getInstance().showDefaultDialog(activity, null, message, null, null, new CourseStartConfirmListener(this, courseId),
				null);
	}
}
