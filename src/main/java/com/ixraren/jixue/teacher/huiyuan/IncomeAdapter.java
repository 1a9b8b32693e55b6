/*
 * Binds income records to list rows. A recycled row is reused together with its IncomeHolder,
 * which caches the row's child views in the view tag. The list is the one given to the
 * constructor, so rows show whatever the activity has added once notifyDataSetChanged runs.
 */
package com.ixraren.jixue.teacher.huiyuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.parser.Models.Attachment;
import com.ixraren.xuetuan.teacher.R;

import java.util.ArrayList;

/**
 * 收入记录列表适配器
 */
public class IncomeAdapter extends BaseAdapter {

	private class IncomeHolder {

		public TextView createTime;
		public TextView source;
		public TextView midou;
		public ImageView photo;
		public View photoArea;

		public IncomeHolder(View v) {
			createTime = (TextView) v.findViewById(R.id.create_time);
			source = (TextView) v.findViewById(R.id.source);
			midou = (TextView) v.findViewById(R.id.midou);
			photo = (ImageView) v.findViewById(R.id.photo);
			photoArea = v.findViewById(R.id.photo_area);
		}
	}

	private ArrayList<Attachment> list;

	/**
	 * Keeps the caller's list itself. The activity fills and sorts it in place.
	 */
	public IncomeAdapter(ArrayList<Attachment> records) {
		list = records;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is sorted again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		IncomeHolder holder;
		if (view == null) {
			view = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_income_record_item,
					null);
			holder = new IncomeHolder(view);
			view.setTag(holder);
		} else {
			holder = (IncomeHolder) view.getTag();
		}
		Attachment item = list.get(position);
		holder.createTime.setText(item.createTime);
		// Concatenating with an empty string shows a null source as the text null and turns the
		// int midou into text.
		holder.source.setText(item.source + "");
		holder.midou.setText(item.midou + "");
		ImageLoader.getInstance().displayImage(item.photoUrl, holder.photo);
		// A new listener is set on every bind, replacing the one left on a recycled row.
		holder.photoArea.setOnClickListener(new IncomeItemClickListener(this));
		return view;
	}

}
