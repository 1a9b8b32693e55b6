package com.ixraren.jixue.widget.viewpager;

/** What a gallery page tells its screen: a tap closes it, a long press opens its menu. */
public interface GalleryListeners {

    interface GalleryItemListener {
        void onClose();
    }

    interface GalleryPageListener {
        void onLongPress();
    }
}
