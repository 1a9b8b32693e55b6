package com.ixraren.jixue.activity;

import android.view.View;

class InfoActionClickListener implements View.OnClickListener {
    final XuetuanInfoActivity activity;

    InfoActionClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The upload starts first; the confirm dialog, if present, closes afterwards.
        activity.uploadPhoto();
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
