package com.ixraren.jixue.widget.viewpager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Sets bitmaps on the owning ImageItemView from the handler's thread. Message payloads that are
 * not a Bitmap are ignored.
 */
class BitmapHandler extends Handler {
    final ImageItemView outer;

    BitmapHandler(ImageItemView outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Bitmap) {
            outer.imageView.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
