package com.ixraren.jixue.activity;

import android.os.Build;
import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

/**
 * The album choice of the photo-source dialog: from API 19 the album intent answers under request
 * code 16, before it under 14. Then closes the dialog.
 */
class PickPhotoListener implements View.OnClickListener {
    final PostTieziActivity activity;

    PickPhotoListener(PostTieziActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.startActivityForResult(IntentFactory.createAlbumIntentKitKat(), 16);
        } else {
            activity.startActivityForResult(IntentFactory.createAlbumIntent(), 14);
        }
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
