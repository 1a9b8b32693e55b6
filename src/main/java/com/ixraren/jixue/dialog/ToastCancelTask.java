/*
 * Cancels whichever toast ToastUtils holds at the moment it runs, if there is one.
 */
package com.ixraren.jixue.dialog;

class ToastCancelTask implements Runnable {
	@Override
	public void run() {
		if (ToastUtils.toast != null) {
			ToastUtils.toast.cancel();
		}
	}
}
