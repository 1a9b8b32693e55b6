/*
 * Closes the ChatShowBigTextActivity page through finishActivity on any click of the view it is
 * attached to.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class BigTextClickListener implements View.OnClickListener {

	BigTextClickListener(ChatShowBigTextActivity activity) {
		this.activity = activity;
	}

	final ChatShowBigTextActivity activity;

	@Override
	public void onClick(View v) {
		activity.finishActivity();
	}
}
