/*
 * Posts the issue deletion for the activity's courseDetail.id, sent as parameter qid. It uses
 * request id 1 so the activity's callback can tell this reply apart, and courseDetail must be set
 * before the button is tapped.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class IssueDetailDeleteListener implements android.content.DialogInterface.OnClickListener {
	final IssueDetailActivity activity;

	IssueDetailDeleteListener(final IssueDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new RequestTask(1, ApiUrls.ISSUE_DELETE_URL, RequestTask.MODE_POST,
				activity).executeTask("qid", String.valueOf(activity.courseDetail.id));
	}
}
