/*
 * Backs the group finder list. setData flattens a ChannelList into ListItem rows: one category row
 * when recommended categories exist, then one row per channel. getView builds the category row as
 * a FlowLayout of clickable tabs, one per recommended category, and binds channel rows through a
 * lazily filled ViewHolder. The package-level fields context, activity, finderData, selectedColor
 * and selectedIndex are shared with CategoryTabClickListener and XuetuanDetailClickListener, which
 * move the tab highlight and open channels. setData must run before any row is drawn, because the
 * category row reads finderData.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.XuetuanFinderSecondActivity;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.ChannelInfo;
import com.ixraren.jixue.model.ChannelList;
import com.ixraren.jixue.widget.self.FlowLayout;

import java.util.ArrayList;

public class XuetuanFinderAdapter extends BaseAdapter {

	/**
	 * Set only when the context is the finder activity. The tab listener checks it for null before
	 * it pages.
	 */
	XuetuanFinderSecondActivity activity;
	private ArrayList<ListItem> items;
	/**
	 * Each getter looks up its view on the first call and caches it, so a view that a row never
	 * uses is never looked up.
	 */
	private static class ViewHolder {

		public ViewHolder(View version) {
			this.itemView = version;
		}

		private View itemView;

		private ImageView photoView;
		private ImageView leaderPhotoView;
		private TextView memberNumView;
		private TextView leaderNameView;
		private TextView nameView;
		private TextView statusView;
		private TextView tag1View;
		private TextView tag2View;
		private TextView tag3View;
		private TextView tag4View;
		private View dividerView;

		public View getDivider() {
			if (dividerView == null) {
				dividerView = itemView.findViewById(R.id.divider);
			}
			return dividerView;
		}

		public ImageView getLeaderPhoto() {
			if (leaderPhotoView == null) {
				leaderPhotoView = (ImageView)itemView.findViewById(R.id.leader_photo);
			}
			return leaderPhotoView;
		}

		public ImageView getPhoto() {
			if (photoView == null) {
				photoView = (ImageView)itemView.findViewById(R.id.photo);
			}
			return photoView;
		}

		public TextView getStatus() {
			if (statusView == null) {
				statusView = (TextView)itemView.findViewById(R.id.class_status);
			}
			return statusView;
		}

		public TextView getTag1() {
			if (tag1View == null) {
				tag1View = (TextView)itemView.findViewById(R.id.tag1);
			}
			return tag1View;
		}

		public TextView getTag2() {
			if (tag2View == null) {
				tag2View = (TextView)itemView.findViewById(R.id.tag2);
			}
			return tag2View;
		}

		public TextView getTag3() {
			if (tag3View == null) {
				tag3View = (TextView)itemView.findViewById(R.id.tag3);
			}
			return tag3View;
		}

		public TextView getTag4() {
			if (tag4View == null) {
				tag4View = (TextView)itemView.findViewById(R.id.tag4);
			}
			return tag4View;
		}

		public TextView getMemberNum() {
			if (memberNumView == null) {
				memberNumView = (TextView)itemView.findViewById(R.id.xuetuan_member_num);
			}
			return memberNumView;
		}

		public TextView getLeaderName() {
			if (leaderNameView == null) {
				leaderNameView = (TextView)itemView.findViewById(R.id.leader_name);
			}
			return leaderNameView;
		}

		public TextView getName() {
			if (nameView == null) {
				nameView = (TextView)itemView.findViewById(R.id.xuetuan_name);
			}
			return nameView;
		}
	}
	Context context;
	/**
	 * The last non-null data given to setData; buildCategoryView reads its recommended list and
	 * its total.
	 */
	ChannelList finderData;
	int selectedColor;
	/**
	 * Index into finderData.recommended of the highlighted tab. It is set while the category row
	 * is built and updated by CategoryTabClickListener on each click.
	 */
	int selectedIndex;

	public XuetuanFinderAdapter(Context context, int selectedColor) {
		this.context = context;
		this.items = new ArrayList<>();
		this.selectedColor = selectedColor;
		// With any other context, activity stays null: tab clicks still move the highlight, but
		// nothing is loaded.
		if (context instanceof XuetuanFinderSecondActivity) {
			activity = (XuetuanFinderSecondActivity)context;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private static final int VIEW_TYPE_CATEGORY = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	private static final int VIEW_TYPE_DIVIDER = 2;
	@SuppressWarnings("unused")
	private static final int VIEW_TYPE_FOOTER = 4;

	@Override
	public int getViewTypeCount() {
		// setData stores only category rows (0) and channel rows (1), which matches the two types
		// declared here.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case VIEW_TYPE_CATEGORY:
			// A recycled category view is returned as it is, so its tabs keep the data they were
			// built with. A new FlowLayout is built only when there is no view to reuse.
			if (convertView == null) {
				convertView = buildCategoryView();
			}
			break;
		case VIEW_TYPE_ITEM:
			convertView = buildItemView(position, convertView);
			break;
		default:
			break;
		}
		return convertView;
	}

	private View buildItemView(final int position, View convertView) {
		ViewHolder holder;
		// Only channel rows carry a payload, which setData sets to a ChannelInfo.
		ChannelInfo channel = (ChannelInfo)items.get(position).payload;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_find_xuetuan, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(channel.iconUrl, holder.getPhoto());
		ImageLoader.getInstance().displayImage(channel.leader.photoUrl, holder.getLeaderPhoto());

		// lessonStatus 0 marks a channel as in class: status and tags are selected, and the status shows
		// the fixed label in theme red; otherwise it shows the next lesson time in theme green.
		holder.getStatus().setSelected(channel.lessonStatus == 0);
		holder.getStatus().setText(channel.lessonStatus == 0 ? "正在上课" : channel.nextLessonTime);
		holder.getStatus().setTextColor(channel.lessonStatus == 0 ? context.getResources().getColor(R.color.theme_red)
				: context.getResources().getColor(R.color.theme_green));
		// Visibility depends on nextLessonTime even when status 0 shows the fixed label, so an empty
		// nextLessonTime hides the status in both cases.
		holder.getStatus().setVisibility(TextUtils.isEmpty(channel.nextLessonTime) ? View.GONE : View.VISIBLE);

		holder.getName().setText(channel.name);
		holder.getLeaderName().setText(channel.leader.name);
		holder.getMemberNum().setText(channel.userCount + "人");

		// There are exactly four tag slots. Tags past the fourth are not shown, and slots past
		// tags.size() are hidden so recycled rows drop old tags.
		for (int i = 0; i < 4; i++) {
			TextView tagView;
			switch (i) {
			case 0:
				tagView = holder.getTag1();
				break;
			case 1:
				tagView = holder.getTag2();
				break;
			case 2:
				tagView = holder.getTag3();
				break;
			default:
				tagView = holder.getTag4();
				break;
			}

			if (tagView != null && i < channel.tags.size()) {
				tagView.setSelected(channel.lessonStatus == 0);
				tagView.setText(channel.tags.get(i));
				tagView.setVisibility(View.VISIBLE);
			} else {
				tagView.setVisibility(View.GONE);
			}
		}

		// A new listener is attached on every bind, so a recycled row opens the channel it shows
		// now.
		convertView.setOnClickListener(new XuetuanDetailClickListener(this, channel));

		// Every row except the last shows its divider. For example, with a category row and four
		// channels there are 5 rows: positions 0 to 3 show the divider and position 4 hides it.
		holder.getDivider().setVisibility(position != items.size() - 1 ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * type picks the view in getItemViewType, and payload holds the ChannelInfo for channel rows.
	 */
	private class ListItem {
		public ListItem(int type) {
			this.type = type;
		}

		public ListItem(int type, int index) {
			this.type = type;
			this.index = index;
		}

		public ListItem(int type, Object payload) {
			this.type = type;
			this.payload = payload;
		}

		public int type;
		public int index;
		public Object payload;
	}

	private View buildCategoryView() {
		FlowLayout view = new FlowLayout(context);
		int padding = LoginChecker.dpToPx(20);
		// The selection color fills the category block's background and also colors the selected
		// tab's text.
		view.setBackgroundColor(selectedColor);
		view.setPadding(padding, padding, padding, padding);
		view.setVerticalSpacing(LoginChecker.dpToPx(15));
		for (int i = 0; i < finderData.recommended.size(); i++) {
			TextView tabView = new TextView(context);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tabView.setGravity(Gravity.CENTER);
			tabView.setText(finderData.recommended.get(i).name);
			tabView.setTag(finderData.recommended.get(i).id);
			// The selected text color is set only when activity exists.
			if (finderData.recommended.get(i).id == finderData.total) {
				tabView.setSelected(true);
				if (activity != null) {
					tabView.setTextColor(selectedColor);
				}
				selectedIndex = i;
			} else {
				tabView.setTextColor(Color.WHITE);
				tabView.setSelected(false);
			}

			tabView.setClickable(true);
			tabView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_sub_category_state));
			tabView.setPadding(LoginChecker.dpToPx(10), LoginChecker.dpToPx(5), LoginChecker.dpToPx(10), LoginChecker.dpToPx(5));
			final int tabIndex = i;
			// Each tab's listener holds the shared FlowLayout, so a click can reach the previously
			// selected tab by its index.
			tabView.setOnClickListener(new CategoryTabClickListener(this, view, tabView, tabIndex));
			view.addView(tabView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	public void setData(ChannelList data) {
		// A null argument leaves the current rows and finderData unchanged and sends no
		// notification.
		if (data == null) {
			return;
		}
		finderData = data;
		// Rows are rebuilt from scratch on each call, so calling setData twice does not duplicate
		// entries.
		this.items.clear();
		// When the category row is present, it is always at position 0, ahead of the channel rows.
		if (this.finderData.recommended.size() > 0) {
			this.items.add(new ListItem(VIEW_TYPE_CATEGORY));
		}
		int size = data.channels.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				items.add(new ListItem(VIEW_TYPE_ITEM, data.channels.get(i)));
			}
		}
		notifyDataSetChanged();
	}
}
