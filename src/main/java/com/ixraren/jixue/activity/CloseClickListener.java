package com.ixraren.jixue.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ChatBaseActivity activity;

    CloseClickListener(final ChatBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog, if any, is closed before exitChat runs.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.exitChat();
    }
}
