/*
 * Swaps FindPasswordActivity's account icon between its on and off drawables as the account field
 * gains or loses focus.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;


class FindPasswordFocusListener implements View.OnFocusChangeListener {

	FindPasswordFocusListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	final FindPasswordActivity activity;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.accountImage.setImageResource(R.drawable.icon_account_on);
		} else {
			activity.accountImage.setImageResource(R.drawable.icon_account_off);
		}
	}

}
