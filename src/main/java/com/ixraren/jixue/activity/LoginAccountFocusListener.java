package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.AppResources;

class LoginAccountFocusListener implements View.OnFocusChangeListener {

	LoginAccountFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	final LoginActivity activity;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The account icon shows the "on" image only while the account field has focus.
		if (hasFocus) {
			activity.accountImage.setImageResource(AppResources.DrawableIds.icon_account_on);
		} else {
			activity.accountImage.setImageResource(AppResources.DrawableIds.icon_account_off);
		}
	}

}
