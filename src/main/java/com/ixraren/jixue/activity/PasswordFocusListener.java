package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.xuetuan.AppResources;

class PasswordFocusListener implements View.OnFocusChangeListener {
	final VerifySmsCodeActivity outer;

	 PasswordFocusListener(VerifySmsCodeActivity a) {
		 outer=a;
	}

	@Override
	public void onFocusChange(View view, boolean inFocus) {
        // Switches smsCodeImage between the on and off icons to follow the field's focus.
        if (inFocus) {
        	outer.smsCodeImage.setImageResource(AppResources.DrawableIds.icon_password_on);
        } else {
        	outer.smsCodeImage.setImageResource(AppResources.DrawableIds.icon_password_off);
        }		
	}

}
