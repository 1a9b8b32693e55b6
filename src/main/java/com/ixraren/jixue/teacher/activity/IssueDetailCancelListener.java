/*
 * Cancels the dialog whose button was clicked. It does nothing else, and it neither touches the
 * activity nor sends a request.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.DialogInterface;

class IssueDetailCancelListener implements android.content.DialogInterface.OnClickListener {
	final IssueDetailActivity activity;

	IssueDetailCancelListener(final IssueDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
