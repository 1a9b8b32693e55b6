/*
 * Adapts the activity's myClans list for a list view, building each row's views once and keeping
 * them in a holder stored as the view tag. getView fetches the entry through getClanEntry, sets
 * the name, loads the photo through the shared ImageLoader and writes the counts as text. getCount
 * reads myClans directly, so the activity must set that list before the adapter is asked for its
 * count.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.model.Author;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.widget.self.CommonTextView;

/**
 * Shows myClans, one row per Author with its name, photo and three counts.
 */
class HotClanAdapter extends BaseAdapter {

	HotClanAdapter(TabHostTribeActivity tabHostTribeActivity) {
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

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		Author ctg = getClanEntry(position);
		View view;
		TabHostTribeActivity.ClanItemHolder holder = null;
		// A recycled row already carries its holder, so the findViewById lookups run only for
		// newly inflated rows.
		if (convertView != null) {
			holder = (TabHostTribeActivity.ClanItemHolder) convertView.getTag();
			view = convertView;
		} else {
			convertView = View.inflate(activity, R.layout.item_my_clan_hot, null);
			holder = activity.new ClanItemHolder();
			holder.clanPhoto = (ImageView) convertView.findViewById(R.id.clan_photo);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.clanName = (CommonTextView) convertView.findViewById(R.id.clan_name);
			holder.topicsNum = (CommonTextView) convertView.findViewById(R.id.topics_num);
			holder.newFollows = (CommonTextView) convertView.findViewById(R.id.new_follows);
			holder.topicMembers = (CommonTextView) convertView.findViewById(R.id.topic_menbers);
			view = convertView;
			view.setTag(holder);
		}
		holder.clanName.setText(ctg.name);
		ImageLoader.getInstance().displayImage(ctg.photoUrl, holder.clanPhoto);
		// Appending "" hands setText text rather than an int, which setText would read as a
		// resource id; for example, 7 becomes "7".
		holder.topicsNum.setText(ctg.topicCount + "");
		holder.newFollows.setText(ctg.newFollowCount + "");
		holder.topicMembers.setText(ctg.memberCount + "");
		return view;
	}

	public Author getClanEntry(int position) {
		// Returns null for a null or empty list and maps any position past the end to entry 0, so
		// position 5 in a three-entry list returns the first clan.
		if (activity.myClans == null || activity.myClans.size() == 0) {
			return null;
		}
		return activity.myClans.get((position) >= activity.myClans.size() ? 0 : position);
	}

	@Override
	public int getCount() {
		return activity.myClans.size();
	}
}
