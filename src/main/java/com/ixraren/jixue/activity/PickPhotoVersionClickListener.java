/*
 * Opens the album picker, then dismisses the dialog if present. On SDK 19 (Android 4.4) or newer
 * it uses the KitKat intent with request code 16, otherwise the older intent with code 14, so
 * onActivityResult can tell which picker answered.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

class PickPhotoVersionClickListener implements View.OnClickListener {
    final XuetuanInfoActivity activity;

    PickPhotoVersionClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (Build.VERSION.SDK_INT >= 19) {
            Intent startIntent = IntentFactory.createAlbumIntentKitKat();
            activity.startActivityForResult(startIntent, 16);
        } else {
            Intent startIntent = IntentFactory.createAlbumIntent();
            activity.startActivityForResult(startIntent, 14);
        }
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }

}
