/*
 * Posts the issue confirmation for the activity's courseDetail.id, sent as parameter qid. It uses
 * request id 4 so the activity's callback can tell this reply apart, and courseDetail must be set
 * before the button is tapped.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class IssueDetailConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final IssueDetailActivity activity;

	IssueDetailConfirmListener(final IssueDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new RequestTask(4, ApiUrls.ISSUE_CONFIRM_URL, RequestTask.MODE_POST,
				activity).executeTask("qid", String.valueOf(activity.courseDetail.id));
	}
}
