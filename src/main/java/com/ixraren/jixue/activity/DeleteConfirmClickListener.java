/*
 * Confirms a post deletion: closes the shared activity dialog, then, if a post id was stashed in
 * activity.offsetId, posts a delete request for it.
 */
package com.ixraren.jixue.activity;

import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class DeleteConfirmClickListener implements View.OnClickListener {
    DeleteConfirmClickListener(TabHostTribeActivity tabHostTribeActivity) {
        this.activity = tabHostTribeActivity;
    }
    final TabHostTribeActivity activity;
    @Override
    public void onClick(View view) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        // A null or empty id sends nothing; offsetId is cleared after sending so a repeat tap
        // cannot send the same delete twice.
        if (!TextUtils.isEmpty(activity.offsetId)) {
            new RequestTask(100, ApiUrls.tieziUrl, RequestTask.MODE_POST, activity).executeTask("id", activity.offsetId, "_method", "delete");
            activity.offsetId = null;
        }
    }
}
