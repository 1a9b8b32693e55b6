/*
 * Confirm handler that dismisses the dialog, if one exists, and then requests the end of the
 * course identified by courseId.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final ChatBaseActivity activity;

    SubmitClickListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.requestEndCourse(activity.courseId);
    }
}
