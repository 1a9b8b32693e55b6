/*
 * Forwards each loaded bitmap to its ImageItemView's handler as a message holding
 * Bitmap.createBitmap of it, so the image is set on that handler's thread; a null result only
 * shows a toast.
 */
package com.ixraren.jixue.widget.viewpager;

import android.graphics.Bitmap;
import android.os.Message;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.image.ImageLoader;

class BitmapLoadCallback implements ImageLoader.BitmapCallback {
    final ImageItemView itemView;

    BitmapLoadCallback(ImageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            Message msg = itemView.handler.obtainMessage();
            msg.obj = Bitmap.createBitmap(bitmap);
            itemView.handler.sendMessage(msg);
        } else {
            ToastUtils.showToast("bitmap is null");
        }
    }
}
