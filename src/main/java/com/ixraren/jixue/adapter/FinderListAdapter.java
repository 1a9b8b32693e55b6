/*
 * Feeds a ListView on the finder page with three kinds of row: an optional grid of pinned
 * categories, a section header, and one row per channel. setData turns a ChannelList into a flat
 * list of FinderRow entries and then notifies the list. getCount, getItemViewType and getView all
 * read that rows list, so setData must run before any row appears. getView dispatches by row type
 * to buildCarousel, bindSectionView or bindXuetuanItem, and the last two look up child views
 * through XuetuanViewHolder. Clicks go to CategoryClickListener and XuetuanClickListener2, which
 * start activities through the package-visible context field.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.ChannelInfo;
import com.ixraren.jixue.model.ChannelList;
import com.ixraren.jixue.image.ImageLoader;

import java.util.ArrayList;

public class FinderListAdapter extends BaseAdapter {

	private static final int TYPE_CAROUSEL = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_XUETUAN = 2;
	private static final int TYPE_RESERVED_3 = 3;
	private static final int TYPE_RESERVED_4 = 4;

	/**
	 * The last ChannelList passed to setData. buildCarousel reads its pinned list, so it must be
	 * set before a carousel row is bound.
	 */
	private ChannelList finderData;
	/**
	 * Flat row model rebuilt by setData. Its index is the ListView position.
	 */
	private ArrayList<FinderRow> rows;
	/**
	 * Package-visible so the click listeners can start activities from it.
	 */
	Context context;

	public FinderListAdapter(Context con) {
		this.context = con;
		rows = new ArrayList<FinderRow>();
	}

	public int getCount() {
		return rows.size();
	}

	/**
	 * ListView keeps a separate recycle pool for each type, so a convertView handed to getView was
	 * built for a row of the same type.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	public int getItemViewType(int position) {
		return rows.get(position).viewType;
	}

	/**
	 * Returns null for every row. Row data is reached through rows and through the click listeners
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		// A recycled carousel view is reused only if it was built for the current carousel row;
		// setData makes a new row, so the cells are rebuilt from the current pinned list.
		case TYPE_CAROUSEL:
			if (null == convertView || convertView.getTag() != rows.get(position)) {
				convertView = buildCarousel();
				convertView.setTag(rows.get(position));
			}
			break;
		case TYPE_SECTION:
			convertView = bindSectionView(position, convertView);
			break;
		case TYPE_XUETUAN:
			convertView = bindXuetuanItem(position, convertView);
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * When convertView is given, it was built here for an earlier channel row, so its tag is an
	 * XuetuanViewHolder. Every field is rewritten on each call because the view may have shown
	 * another channel.
	 */
	private View bindXuetuanItem(int position, View convertView) {
		ChannelInfo xuetuan = (ChannelInfo) rows.get(position).payload;
		XuetuanViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_find_xuetuan, null);
			holder = new XuetuanViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (XuetuanViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(xuetuan.iconUrl, holder.getPhoto());
		ImageLoader.getInstance().displayImage(xuetuan.leader.photoUrl, holder.getLeaderPhoto());

		// Lesson status 0 selects the status and tags and shows the fixed in-class text in theme_red. Any
		// other status shows nextLessonTime in theme_green.
		holder.getClassStatus().setSelected(xuetuan.lessonStatus == 0);
		holder.getClassStatus().setText(
				xuetuan.lessonStatus == 0 ? "正在上课" : xuetuan.nextLessonTime);
		holder.getClassStatus().setTextColor(
				xuetuan.lessonStatus == 0 ? context.getResources()
						.getColor(R.color.theme_red) : context
						.getResources().getColor(R.color.theme_green));

		// The status is hidden whenever nextLessonTime is empty, lesson status 0 included.
		holder.getClassStatus().setVisibility(
				TextUtils.isEmpty(xuetuan.nextLessonTime) ? View.GONE : View.VISIBLE);

		holder.getXuetuanName().setText(xuetuan.name);
		holder.getLeaderName().setText(xuetuan.leader.name);
		// The member count gets the 人 suffix, so 12 is shown as "12人".
		holder.getMemberNum().setText(xuetuan.userCount + "人");

		// Up to four tag views; unused ones are hidden
		View tag = null;
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				tag = holder.getTag1();
				break;
			case 1:
				tag = holder.getTag2();
				break;
			case 2:
				tag = holder.getTag3();
				break;
			default:
				tag = holder.getTag4();
				break;
			}
			// Tag i shows tags.get(i) only if more than i tags exist. With 2 tags, tags 1
			// and 2 are shown and tags 3 and 4 are hidden.
			if (null!=tag && i < xuetuan.tags.size()) {
				tag.setSelected(xuetuan.lessonStatus == 0);
				((TextView)tag).setText(xuetuan.tags.get(i));
				tag.setVisibility(View.VISIBLE);
			} else {
				tag.setVisibility(View.GONE);
			}
		}

		// A new listener is set on each bind, so a recycled view opens the channel it now shows
		// and not the one it showed before.
		convertView.setOnClickListener(new XuetuanClickListener2(this, xuetuan));

		// The divider is hidden only on the last row. With 5 rows, that is position 4.
		holder.getDivider().setVisibility(
				position == rows.size() - 1 ? View.GONE : View.VISIBLE);

		return convertView;
	}

	/**
	 * Section rows reuse XuetuanViewHolder but touch only the two section ids. Both are hidden, so
	 * only the layout's fixed content stays visible.
	 */
	private View bindSectionView(int position, View convertView) {
		XuetuanViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.item_find_xuetuan_section, null);
			holder = new XuetuanViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (XuetuanViewHolder) convertView.getTag();
		}
		holder.getSectionDesc().setVisibility(View.GONE);
		holder.getSectionNum().setVisibility(View.GONE);
		return convertView;
	}

	// Lays the category cells out in a grid four columns wide
	private View buildCarousel() {
		FrameLayout innerWrapper = new FrameLayout(context);
		// Example: a screenWidth of 1080 gives itemWidth 270 and itemHeight 243. The wrapper is
		// then 1080 by 540, tall enough for two rows of 243.
		int itemWidth = TupoApplication.screenWidth / 4;
		int itemHeight = (int) (itemWidth * 0.9f);
		innerWrapper.setLayoutParams(new AbsListView.LayoutParams(
				TupoApplication.screenWidth, itemWidth * 2));

		ArrayList<ChannelList.Item> categories = finderData.pinned;
		for (int j = 0; j < categories.size(); j++) {
			View wrapper = LayoutInflater.from(TupoApplication.instance).inflate(
					R.layout.layout_class_cell, null);
			ImageLoader.getInstance().displayImage(categories.get(j).icon,
					(ImageView) wrapper.findViewById(R.id.icon));
			((TextView) wrapper.findViewById(R.id.name))
					.setText(categories.get(j).name);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					itemWidth, itemHeight);

			// Cell j goes to row j/4 and column j%4. Using the example above, j = 5 lands in row
			// 1, column 1, at a top margin of 243 and a left margin of 270.
			int row = j / 4;
			int column = j % 4;
			params.topMargin = row * itemHeight;
			params.leftMargin = column * itemWidth;

			wrapper.setOnClickListener(new CategoryClickListener(this, categories,
					j));
			innerWrapper.addView(wrapper, params);
		}

		return innerWrapper;
	}

	/**
	 * A null argument is ignored and the previous rows stay. Otherwise the rows are rebuilt in
	 * order: a carousel row if pinned is non-empty, then, if channels is non-empty, a section row
	 * followed by one row per channel. Example: 3 pinned and 2 channels give [carousel, section,
	 * channel, channel], so getCount is 4. No pinned and no channels give an empty list.
	 */
	public void setData(ChannelList object) {
		if (null != object) {
			this.finderData = object;
			rows.clear();

			if (null != finderData.pinned && finderData.pinned.size() > 0) {
				rows.add(new FinderRow(TYPE_CAROUSEL));
			}
			
			if (null != finderData.channels) {
				int size = finderData.channels.size();
				if (size > 0) {
					rows.add(new FinderRow(TYPE_SECTION));
					for (int i = 0; i < size; i++) {
						rows.add(new FinderRow(TYPE_XUETUAN, finderData.channels
								.get(i)));
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Holder shared by the section and channel layouts. Each getter finds its child with
	 * findViewById on first use and caches it, so a layout only looks up the ids its binder
	 * actually asks for.
	 */
	private class XuetuanViewHolder {
		private View rootView;
		private TextView sectionNumView;
		private TextView sectionDescView;
		private ImageView photoView;
		private ImageView leaderPhotoView;
		private TextView classStatusView;
		private TextView xuetuanNameView;
		private TextView leaderNameView;
		private TextView memberNumView;
		private View dividerView;
		private TextView tag1View, tag2View, tag3View, tag4View;

		XuetuanViewHolder(View rootView) {
			this.rootView = rootView;
		}

		public View getDivider() {
			if (null == dividerView) {
				dividerView = rootView.findViewById(R.id.divider);
			}
			return dividerView;
		}

		public ImageView getLeaderPhoto() {
			if (null == leaderPhotoView) {
				leaderPhotoView = (ImageView) rootView.findViewById(R.id.leader_photo);
			}
			return leaderPhotoView;
		}

		public TextView getMemberNum() {
			if (null == memberNumView) {
				memberNumView = (TextView) rootView.findViewById(R.id.xuetuan_member_num);
			}
			return memberNumView;
		}

		public TextView getLeaderName() {
			if (null == leaderNameView) {
				leaderNameView = (TextView) rootView	.findViewById(R.id.leader_name);
			}
			return leaderNameView;
		}

		public TextView getXuetuanName() {
			if (null == xuetuanNameView) {
				xuetuanNameView = (TextView) rootView.findViewById(R.id.xuetuan_name);
			}
			return xuetuanNameView;
		}

		public TextView getClassStatus() {
			if (null == classStatusView) {
				classStatusView = (TextView) rootView.findViewById(R.id.class_status);
			}
			return classStatusView;
		}

		public ImageView getPhoto() {
			if (null == photoView) {
				photoView = (ImageView) rootView.findViewById(R.id.photo);
			}
			return photoView;
		}

		public TextView getSectionDesc() {
			if (null == sectionDescView) {
				sectionDescView = (TextView) rootView.findViewById(R.id.section_dsc);
			}
			return sectionDescView;
		}

		public TextView getSectionNum() {
			if (null == sectionNumView) {
				sectionNumView = (TextView) rootView.findViewById(R.id.section_num);
			}
			return sectionNumView;
		}

		public TextView getTag1() {
			if (null == tag1View) {
				tag1View = (TextView) rootView.findViewById(R.id.tag1);
			}
			return tag1View;
		}

		public TextView getTag2() {
			if (null == tag2View) {
				tag2View = (TextView) rootView.findViewById(R.id.tag2);
			}
			return tag2View;
		}

		public TextView getTag3() {
			if (null == tag3View) {
				tag3View = (TextView) rootView.findViewById(R.id.tag3);
			}
			return tag3View;
		}

		public TextView getTag4() {
			if (null == tag4View) {
				tag4View = (TextView) rootView.findViewById(R.id.tag4);
			}
			return tag4View;
		}

	}

	/**
	 * One list row: its view type and, for channel rows, the ChannelInfo payload that
	 * bindXuetuanItem casts back.
	 */
	private class FinderRow {
		public int viewType;
		public Object payload;
		public int index;

		public FinderRow(int type) {
			viewType = type;
		}

		public FinderRow(int type, int idx) {
			viewType = type;
			index = idx;
		}

		public FinderRow(int type, Object load) {
			viewType = type;
			payload = load;
		}

	}

}
