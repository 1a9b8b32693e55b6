package com.ixraren.jixue.teacher.activity;

import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

/**
 * Starts the camera with request code 10 and dismisses the photo source dialog if one is set.
 */
class AnswerOpenClickListener implements View.OnClickListener {
	final AnswerActivity activity;

	AnswerOpenClickListener(final AnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(IntentFactory.createCameraIntent(), 10);
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
