/*
 * Swaps smsCodeImage on the verification screen between the on and off password icons as the
 * watched field gains or loses focus.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;


class PasswordFocusListener implements View.OnFocusChangeListener {
	final VerifySmsCodeActivity outer;

	 PasswordFocusListener(VerifySmsCodeActivity a) {
		 outer=a;
	}

	@Override
	public void onFocusChange(View view, boolean inFocus) {
        if (inFocus) {
        	outer.smsCodeImage.setImageResource(R.drawable.icon_password_on);
        } else {
        	outer.smsCodeImage.setImageResource(R.drawable.icon_password_off);
        }		
	}

}
