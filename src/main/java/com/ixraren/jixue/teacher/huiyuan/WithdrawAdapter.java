/*
 * Binds withdrawal records to list rows, reusing recycled rows through a WithdrawHolder kept in
 * the view tag. Each row shows the record's time, its amount, and a status text whose colour
 * depends on the status code.
 */
package com.ixraren.jixue.teacher.huiyuan;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.teacher.model.TeacherItem;
import com.ixraren.xuetuan.teacher.R;

import java.util.ArrayList;

/**
 * 提现列表适配器
 */
public class WithdrawAdapter extends BaseAdapter {

	private class WithdrawHolder {

		public TextView createTime;
		public TextView money;
		public TextView status;

		public WithdrawHolder(View v) {
			createTime = (TextView) v.findViewById(R.id.create_time);
			money = (TextView) v.findViewById(R.id.money);
			status = (TextView) v.findViewById(R.id.status);
		}
	}

	/**
	 * The caller's list itself, which the activity fills and sorts in place.
	 */
	private ArrayList<TeacherItem> records;

	public WithdrawAdapter(ArrayList<TeacherItem> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		WithdrawHolder holder;
		if (view == null) {
			view = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_withdraw_record_item,
					null);
			holder = new WithdrawHolder(view);
			view.setTag(holder);
		} else {
			holder = (WithdrawHolder) view.getTag();
		}
		TeacherItem item = records.get(position);
		holder.createTime.setText(item.createTime);
		// money is an int, so the amount after the prefix is always a whole number.
		holder.money.setText("\uffe5" + item.money);
		// Statuses 0, 1 and 2 each set a text and a colour. Any other value sets neither, so a
		// recycled row keeps the status text and colour of the record it showed before.
		switch (item.status) {
		case 0:
			holder.status.setText(R.string.charge_status_create);
			holder.status.setTextColor(TupoApplication.instance.getResources().getColor(
					R.color.activity_blue));
			break;
		case 1:
			holder.status.setText(R.string.charge_status_done);
			holder.status.setTextColor(Color.GREEN);
			break;
		case 2:
			holder.status.setText(R.string.charge_status_overdue);
			holder.status.setTextColor(TupoApplication.instance.getResources().getColor(
					R.color.text_dark_gray));
			break;
		}
		return view;
	}

}
