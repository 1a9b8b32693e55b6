/*
 * Shows loaded bitmaps in the owning item's image view when their messages arrive on the looper
 * this handler was created on, ignoring any other payload.
 */
package com.ixraren.jixue.widget.viewpager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler {
    final ImageItemView itemView;

    BitmapHandler(ImageItemView itemView) {
        super();
        this.itemView = itemView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Bitmap) {
            itemView.imageView.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
