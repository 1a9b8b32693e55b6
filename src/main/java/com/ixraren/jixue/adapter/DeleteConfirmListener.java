/*
 * Confirms a post deletion chosen earlier: it closes the adapter's dialog, then posts a delete
 * request for the id that DeleteTieziClickListener stored in pendingTieziId.
 */
package com.ixraren.jixue.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;

class DeleteConfirmListener implements View.OnClickListener {

    final TribeDetailAdapter adapter;

    DeleteConfirmListener(TribeDetailAdapter topicAdapter) {
        super();
        adapter = topicAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
        // A null or empty id sends nothing, and the cast needs the adapter's context to be a
        // BaseActivity.
        if (!TextUtils.isEmpty(adapter.pendingTieziId)) {
            new RequestTask(100, ApiUrls.TIEZI_URL, RequestTask.MODE_POST, (BaseActivity) adapter.context).executeTask("id",
                    adapter.pendingTieziId, "_method", "delete");
            // Clearing the id makes a repeated confirm click send no second request.
            adapter.pendingTieziId = null;
        }
    }

}
