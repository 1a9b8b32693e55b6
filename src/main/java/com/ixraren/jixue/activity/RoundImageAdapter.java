/*
 * Shows the activity's hotClans as round photos, one image per entry, inflating each row once and
 * keeping its ImageView in a holder stored as the view tag. getView and getItem both go through
 * getClanEntry, and every bind reloads the photo through the shared ImageLoader.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.model.Author;
import com.ixraren.jixue.image.ImageLoader;

class RoundImageAdapter extends BaseAdapter {
	RoundImageAdapter(TabHostTribeActivity tabHostTribeActivity) {
		this.activity = tabHostTribeActivity;
	}

	final TabHostTribeActivity activity;

	@Override
	public Object getItem(int position) {
		return getClanEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Author getClanEntry(int position) {
		// A null or empty list gives null; a position at or past the end falls back to entry 0, so
		// position 4 of three entries returns the first.
		if (activity.hotClans == null || activity.hotClans.size() == 0) {
			return null;
		}
		return activity.hotClans.get((position) >= activity.hotClans.size() ? 0 : position);
	}

	@Override
	public int getCount() {
		// Reads size directly, so hotClans must be set before the adapter is asked for its count.
		return activity.hotClans.size();
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		Author clanEntry = getClanEntry(position);
		ImageView imageView;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.round_imageview, null);
			TabHostTribeActivity.AvatarHolder holder = activity.new AvatarHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.round_image);
			imageView = holder.image;
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its stored holder, so only the image source changes.
			TabHostTribeActivity.AvatarHolder holder = (TabHostTribeActivity.AvatarHolder) convertView.getTag();
            imageView = holder.image;

        }
        // clanEntry is null only when hotClans is empty. getCount is 0 then, so rows are not
        // requested.
        ImageLoader.getInstance().displayImage(clanEntry.photoUrl, imageView);
        return convertView;
    }
}
