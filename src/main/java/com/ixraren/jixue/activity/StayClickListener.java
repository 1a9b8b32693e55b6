package com.ixraren.jixue.activity;

import android.view.View;

/** After a share: back to the screen that shared, which is told the card was sent. */
class StayClickListener implements View.OnClickListener {
	final TabHostContactActivity activity;

	StayClickListener(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		activity.setResult(activity.pendingAction);
		activity.finishActivity();
	}
}
