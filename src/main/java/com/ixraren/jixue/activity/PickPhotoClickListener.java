/*
 * Opens the camera intent from IntentFactory with request code 10, so onActivityResult gets the
 * photo under 10. It then dismisses the choice dialog if one exists.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

class PickPhotoClickListener implements View.OnClickListener {
    final XuetuanInfoActivity activity;

    PickPhotoClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent photoPickIntent = IntentFactory.createCameraIntent();
        activity.startActivityForResult(photoPickIntent, 10);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
