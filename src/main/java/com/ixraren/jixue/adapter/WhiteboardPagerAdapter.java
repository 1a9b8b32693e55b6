/*
 * Supplies ViewPager pages for a list of PageInfo entries, each page an image loaded from the
 * entry's label. setItems must be called before pages are requested: it sizes the views cache,
 * builds imageUrls from the same labels for ImageClickListener to pass to the gallery, and
 * notifies the pager. instantiateItem inflates each page once and caches it. When the pager asks
 * for that position again, it adds the cached view back.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.PageInfo;
import com.ixraren.jixue.image.ImageLoader;

import java.util.ArrayList;

public class WhiteboardPagerAdapter extends PagerAdapter {

	private ArrayList<PageInfo.Entry> items;
	/**
	 * Starts empty, so getCount is 0 until setItems replaces the array with one slot per entry.
	 */
	private View[] views = new View[0];
	ArrayList<String> imageUrls;

	Context context;


	public WhiteboardPagerAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setItems(ArrayList<PageInfo.Entry> items) {
		this.items = items;
		views = new View[items.size()];
		imageUrls = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			imageUrls.add(items.get(i).label);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's view is removed from the container; a view still held in the array can be
		// added back by instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (null == views[position]) {
			views[position] = LayoutInflater.from(TupoApplication.instance).inflate(
					R.layout.layout_whiteboard_item, null);
		}
		container.addView(views[position]);

		ImageLoader.getInstance().displayImage(items.get(position).label,
				(ImageView) views[position].findViewById(R.id.image));
		// A listener is set on every instantiation so it holds this page's position.
		views[position].setOnClickListener(new ImageClickListener(this, position));
		return views[position];
	}

}
