/*
 * Lists text/value pairs as tappable rows that show only the first element. A tap sends both
 * elements to a DialogHelper.PairClickListener. getView reuses a row through a ViewHolder stored
 * as the view tag. It attaches a new ItemClickListener for the current position on every call, so
 * a recycled row reports the pair it now shows rather than the one it was first built for.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.DialogHelper;

import java.util.ArrayList;

/**
 * 常用问题的适配器
 */
public class CommonIssueAdapter extends BaseAdapter {

	/**
	 * Caches the row's text view so a recycled row skips the findViewById lookup.
	 */
	private class ViewHolder {

		public TextView textView;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.text);
		}
	}

	/**
	 * Both fields are package-visible because ItemClickListener reads them directly when a row is
	 * tapped.
	 */
	DialogHelper.PairClickListener listener;
	ArrayList<Pair<String, String>> items;

	public CommonIssueAdapter(ArrayList<Pair<String, String>> items, DialogHelper.PairClickListener listener) {

		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommonIssueAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_common_issue_item, null);
			holder = new CommonIssueAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommonIssueAdapter.ViewHolder) convertView.getTag();
		}

		convertView.setOnClickListener(new ItemClickListener(this, position));
		holder.textView.setText(items.get(position).first);

		return convertView;
	}

}
