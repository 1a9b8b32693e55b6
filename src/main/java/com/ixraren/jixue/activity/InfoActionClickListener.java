package com.ixraren.jixue.activity;

import android.view.View;

class InfoActionClickListener implements View.OnClickListener {
    final XuetuanInfoActivity activity;

    InfoActionClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The upload starts first; the loading dialog, if present, closes afterwards.
        activity.uploadPhoto();
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
