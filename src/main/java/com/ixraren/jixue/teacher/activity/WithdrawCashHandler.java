/*
 * Finishes WithdrawCashActivity on any message it receives. The activity posts one three seconds
 * after a successful withdrawal.
 */
package com.ixraren.jixue.teacher.activity;

import android.os.Handler;
import android.os.Message;

class WithdrawCashHandler extends Handler {
	final WithdrawCashActivity activity;

	WithdrawCashHandler(final WithdrawCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
