package com.ixraren.jixue.activity;

import android.os.Bundle;

/**
 * Registration by mobile number: the same steps as setting a new password, for a new account.
 */
public class RegisterActivity extends FindPasswordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		purpose = "register";
		super.onCreate(savedInstanceState);
	}
}
