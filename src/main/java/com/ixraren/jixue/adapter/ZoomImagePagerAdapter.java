/*
 * Pages through image paths as ZoomableImageItem views, created on first display and cached per
 * position in views. notifyDataSetChanged discards the cache and resizes it to the current list.
 * Because getItemPosition returns POSITION_NONE, the pager then destroys every page and rebuilds
 * it from the new list. A click listener is attached only when clickable is set. The long-press
 * listener goes to every page and is null when the four-argument constructor is used.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.jixue.widget.self.ZoomableImageItem;
import com.ixraren.jixue.widget.self.ZoomableImageView;

import java.util.ArrayList;

public class ZoomImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> images;
    /**
     * 每个位置对应的页面View缓存
     */
    private ZoomableImageItem[] views;
    private View.OnClickListener clickListener;
    private boolean clickable = false;

    private ZoomableImageView.LongPressListener longPressListener;

    public ZoomImagePagerAdapter(Context context, ArrayList<String> images, boolean clickable,
	    View.OnClickListener listener) {
	this.context = context;
	this.images = images;
	this.clickable = clickable;
	this.clickListener = listener;
	// The cache is sized from the list at construction. After changing images, callers must call
	// notifyDataSetChanged so the cache length matches getCount.
	views = new ZoomableImageItem[images.size()];
    }

    public ZoomImagePagerAdapter(Context context, ArrayList<String> images, boolean clickable,
	    View.OnClickListener listener, ZoomableImageView.LongPressListener longPressListener) {
	this(context, images, clickable, listener);
	this.longPressListener = longPressListener;
    }

    /*
     * 先清空页面View缓存，再通知数据变更
     */
    @Override
    public void notifyDataSetChanged() {
	// The cache is replaced before the super call so pages rebuilt after the change come from the
	// new list rather than the old cache.
	views = new ZoomableImageItem[images.size()];
	super.notifyDataSetChanged();
    }

    /*
     * 返回 POSITION_NONE，使数据变更时所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
	return POSITION_NONE;
    }

    @Override
    public int getCount() {
	return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	return createPage(container, position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	// Removes the page view that the pager hands back, which may no longer be in the cache.
	container.removeView((View) object);
    }

    public View createPage(ViewGroup container, int position) {

	if (views[position] == null) {

	    views[position] = new ZoomableImageItem(context, images.get(position));
	    views[position].setLongPress(longPressListener);
	    if (clickable) {
		views[position].setClickListener(position, clickListener);
	    }
	}
	// The pager removes a page in destroyItem before asking for that position again, so a cached
	// item has no parent when it is added.
	container.addView(views[position]);
	return views[position];

    }

}
