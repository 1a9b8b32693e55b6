/*
 * Feeds a ViewPager one ImageView per page, loads each picture through ImageLoader and removes the
 * view when the pager drops the page.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.image.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures by URL that page round without end: page i shows picture i modulo their count.
 */
public class BannerPagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<String> imageUrls;

	public BannerPagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// MAX_VALUE makes paging effectively endless. An empty list reports 0 pages, which also
		// keeps instantiateItem from taking a modulo by zero.
		return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so the check is identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Example: with 3 URLs, page 7 shows 7 % 3 = 1, the second picture.
		ImageLoader.getInstance().displayImage(imageUrls.get(position % imageUrls.size()), view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
