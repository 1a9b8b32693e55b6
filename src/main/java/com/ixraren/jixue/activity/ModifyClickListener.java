package com.ixraren.jixue.activity;

import android.view.View;

/**
 * The "modify" button of a student's own profile. It shows only when the student views the own
 * page, which never happens in this teacher app: the profile editor is the student app's, so
 * there is nothing to open here.
 */
class ModifyClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ModifyClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
