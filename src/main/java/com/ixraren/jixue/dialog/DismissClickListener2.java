/*
 * Click listener that dismisses the AlertDialog it was built with, as used by the welcome dialog.
 */
package com.ixraren.jixue.dialog;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	private final AlertDialog dialog;

	DismissClickListener2(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
