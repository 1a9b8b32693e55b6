/*
 * Builds an ImageItemView for each URL position and tells the GalleryViewPager which zoomable
 * image is primary. instantiateItem creates a full-size page, starts its URL load, attaches the
 * press and long-press listeners and adds it to the container. The returned view is also the key
 * that setPrimaryItem later casts back to read its image view, so the container must be a
 * GalleryViewPager and the items must come from this adapter.
 */
package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

public class GalleryPagerAdapter2 extends GalleryPagerAdapter {

    private ImageItemView currentItemView;
    private ViewPagerWidget.GalleryPageListener longPressListener;
    private ViewPagerWidget.GalleryItemListener pressListener;

    public GalleryPagerAdapter2(Context context, List<String> imageUrls,
            ViewPagerWidget.GalleryPageListener longPressListener) {
        super(context, imageUrls);
        this.longPressListener = longPressListener;
    }

    public GalleryPagerAdapter2(Context context, List<String> imageUrls,
            ViewPagerWidget.GalleryItemListener pressListener,
            ViewPagerWidget.GalleryPageListener longPressListener) {
        this(context, imageUrls, longPressListener);
        this.pressListener = pressListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).currentView = ((ImageItemView) object)
                .getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Holds the most recently created page, which the pager may create for a neighbor rather
        // than for the shown one.
        currentItemView = new ImageItemView(context);
        currentItemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        currentItemView.setUrl(imageUrls.get(position));
        currentItemView.getImageView().setLongPressListener(longPressListener);
        currentItemView.getImageView().setPressListener(pressListener);
        container.addView(currentItemView, 0);
        return currentItemView;
    }

}
