/*
 * Shows a grid of teacher avatars from the list given to the constructor, loading each photo URL
 * through ImageLoader. The list is read on every call, so later changes to it show once the grid
 * redraws.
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
import com.ixraren.jixue.model.StudentInfo;

import java.util.ArrayList;

/**
 * The avatars of a student's teachers in a grid, at most five. It keeps the caller's list.
 */
public class TuanMemberAvatarAdapter extends BaseAdapter {

	private static final int MAX_DISPLAY_COUNT = 5;

	private ArrayList<StudentInfo.TeacherInfo> teachers;

	public TuanMemberAvatarAdapter(ArrayList<StudentInfo.TeacherInfo> teachers) {
		this.teachers = teachers;
	}

	public int getCount() {
		// At most five cells: eight teachers give 5, three give 3, and teachers past the fifth are
		// never shown.
		return Math.min(teachers.size(), MAX_DISPLAY_COUNT);
	}

	public Object getItem(int position) {
		return teachers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.grid_tuanyuan_item, null);
		}
		// Recycled cells are reused as they are; only the image changes with the position.
		ImageLoader.getInstance().displayImage(teachers.get(position).photo, (ImageView) convertView.findViewById(R.id.photo));
		return convertView;
	}
}
