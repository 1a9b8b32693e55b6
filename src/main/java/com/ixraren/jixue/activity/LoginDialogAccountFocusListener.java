/*
 * Marks LoginDialogActivity's id field as selected and its password field as normal on every focus
 * change of this view, whether focus is gained or lost.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;


class LoginDialogAccountFocusListener implements View.OnFocusChangeListener {

	LoginDialogAccountFocusListener(LoginDialogActivity activity) {
		this.activity = activity;
	}

	final LoginDialogActivity activity;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		activity.idInput.setBackgroundResource(R.drawable.icon_dialog_edit_back_select);
		activity.pwdInput.setBackgroundResource(R.drawable.icon_dialog_edit_back_nomal);
	}
}
