/*
 * Switches LoginActivity's account icon to the on drawable while the account field has focus, and
 * back to the off drawable when focus leaves.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;


class LoginAccountFocusListener implements View.OnFocusChangeListener {

	LoginAccountFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.accountImage.setImageResource(R.drawable.icon_account_on);
		} else {
			activity.accountImage.setImageResource(R.drawable.icon_account_off);
		}
	}

}
