/*
 * Adapter over a caller-supplied list of ExtendedInfo notices. getCount, getItem and getView read
 * the list directly, and getView reuses a recycled row through the NoticeViewHolder stored in its
 * tag.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.ExtendedInfo;

import java.util.ArrayList;

/**
 * Notice list. Each row shows the notice's title and, below it, its summary.
 */
public class NoticeListAdapter extends BaseAdapter {

	private ArrayList<ExtendedInfo> notices;

	public NoticeListAdapter(ArrayList<ExtendedInfo> notices) {
		super();
		this.notices = notices;
	}

	public int getCount() {
		return notices.size();
	}

	public Object getItem(int position) {
		return notices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		if (null==convertView) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_xuetuan_notice_item, null);
			holder = new NoticeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		// Both fields are set on every call because a recycled row still shows the previous
		// notice.
		holder.titleView.setText(notices.get(position).title);
		holder.contentView.setText(notices.get(position).summary);
		return convertView;
	}

	/**
	 * Unlike the lazy holders elsewhere in this package, both child views are looked up once, when
	 * the row is first inflated.
	 */
	public class NoticeViewHolder {
		public TextView titleView;
		public TextView contentView;

		public NoticeViewHolder(View view) {
			titleView = ((TextView)view.findViewById(R.id.title));
			contentView = ((TextView)view.findViewById(R.id.content));
		}

	}

}
