/*
 * Sends the same end-course request as SubmitClickListener, but calls requestEndCourse before
 * dismissing the dialog, if any.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class SubmitDismissClickListener implements View.OnClickListener {

    final ChatBaseActivity activity;

    SubmitDismissClickListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestEndCourse(activity.courseId);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
