/*
 * Feeds a grid of photos from a list of PhotoItem. It shows at most the first five, loading each
 * item's imageUrl into the row's photo view through ImageLoader and reusing recycled cells through
 * PhotoViewHolder.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoader;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

	private static final int MAX_DISPLAY_COUNT = 5;

	private ArrayList<PhotoItem> items;

	public PhotoGridAdapter(ArrayList<PhotoItem> items) {
		super();
		this.items = items;
	}

	public int getCount() {
		// Caps the count at MAX_DISPLAY_COUNT: 3 items give 3 cells and 8 give 5. Items past the
		// fifth are never bound.
		return items.size() <= MAX_DISPLAY_COUNT ? items.size() : MAX_DISPLAY_COUNT;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(
					R.layout.grid_tuanyuan_item, null);
			holder = new PhotoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(items.get(position).imageUrl, holder.getPhotoView());
		return convertView;
	}

	private class PhotoViewHolder {
		private View rootView;
		private ImageView photoView;

		public PhotoViewHolder(View rootView) {
			super();
			this.rootView = rootView;
		}

		private ImageView getPhotoView() {
			if (null == photoView) {
				photoView = (ImageView) rootView.findViewById(R.id.photo);
			}
			return photoView;
		}
	}

	/**
	 * This adapter reads only imageUrl.
	 */
	public static class PhotoItem {
		public int index;
		public String imageUrl;
		public String title;
		public int count;
	}
}
