package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

/**
 * The camera choice of the photo-source dialog: starts the camera with request code 10, then closes
 * the dialog.
 */
class TakePhotoListener implements View.OnClickListener {
    final PostTieziActivity activity;

    TakePhotoListener(PostTieziActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(IntentFactory.createCameraIntent(), 10);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
