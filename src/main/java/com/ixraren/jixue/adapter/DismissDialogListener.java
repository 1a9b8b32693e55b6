/*
 * Closes the adapter's current dialog, if any, without sending a request, and leaves
 * pendingTieziId unchanged.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final TribeDetailAdapter adapter;

    DismissDialogListener(TribeDetailAdapter topicAdapter) {
        super();
        adapter = topicAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
    }
}
