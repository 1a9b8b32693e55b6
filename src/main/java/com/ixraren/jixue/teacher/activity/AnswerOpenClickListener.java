package com.ixraren.jixue.teacher.activity;

import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

/**
 * Starts the camera with request code 10 and dismisses the popup if one is set.
 */
class AnswerOpenClickListener implements View.OnClickListener {
	final AnswerActivity activity;

	AnswerOpenClickListener(final AnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(IntentFactory.getCameraIntent(), 10);
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
