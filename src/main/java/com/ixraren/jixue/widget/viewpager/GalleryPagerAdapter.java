package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the picture list the screen shares with it, keeping track of the page shown.
 */
public abstract class GalleryPagerAdapter extends PagerAdapter {

    protected final Context context;
    protected final List<String> imageUrls;
    private int currentItem;

    public GalleryPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentItem = position;
    }

    /** Every page is built again after a change, so a removed picture's page goes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The caller has already removed the current picture from the shared list. */
    public void removeCurrentItem() {
        currentItem = Math.max(0, Math.min(currentItem, getCount() - 1));
        notifyDataSetChanged();
    }
}
