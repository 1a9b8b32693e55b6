/*
 * Shows a list of CourseItem lessons, one row per item, each with a one-based number and the
 * lesson's description. getView inflates list_lesson_unstart only when no view is recycled. It
 * then reaches the two text views through the LessonViewHolder kept in the view's tag.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.CourseItem;

import java.util.ArrayList;

public class LessonListAdapter extends BaseAdapter {

	/**
	 * Finds each child view on first use and caches it in the holder.
	 */
	private class LessonViewHolder {
		private View rootView;
		private TextView descView;
		private TextView indexView;

		public LessonViewHolder(View rootView) {
			super();
			this.rootView = rootView;
		}

		public TextView getDescView() {
			if (null == descView) {
				descView = (TextView) rootView.findViewById(R.id.desc);
			}
			return descView;
		}

		public TextView getIndexView() {
			if (null == indexView) {
				indexView = (TextView) rootView.findViewById(R.id.index);
			}
			return indexView;
		}

	}

	/**
	 * Held by reference from the constructor. getCount and getView read it on every call.
	 */
	private ArrayList<CourseItem> lessons;

	public LessonListAdapter(ArrayList<CourseItem> lessons) {
		super();
		this.lessons = lessons;
	}

	public int getCount() {
		return lessons.size();
	}

	public Object getItem(int position) {
		return lessons.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(
					R.layout.list_lesson_unstart, null);
			holder = new LessonViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LessonViewHolder) convertView.getTag();
		}

		// The number is position + 1, so the first row shows "1".
		holder.getIndexView().setText((position + 1) + "");
		holder.getDescView().setText(lessons.get(position).desc);
		return convertView;
	}

}
