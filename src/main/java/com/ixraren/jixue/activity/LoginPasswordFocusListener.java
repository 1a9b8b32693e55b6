/*
 * Switches LoginActivity's password icon to the on drawable while the password field has focus,
 * and back to the off drawable when focus leaves.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;


class LoginPasswordFocusListener implements View.OnFocusChangeListener {

	LoginPasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.passwordImage.setImageResource(R.drawable.icon_password_on);
		} else {
			activity.passwordImage.setImageResource(R.drawable.icon_password_off);
		}
	}

}
