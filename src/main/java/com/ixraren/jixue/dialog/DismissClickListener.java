/*
 * A button listener that dismisses whichever dialog its DialogUtils holds as currentDialog at
 * click time. If that field is null, it does nothing.
 */
package com.ixraren.jixue.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DialogUtils owner;

	DismissClickListener(DialogUtils owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.currentDialog != null) {
			owner.currentDialog.dismiss();
		}
	}
}
