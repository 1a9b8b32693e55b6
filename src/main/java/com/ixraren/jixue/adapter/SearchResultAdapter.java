package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.image.ImageLoader;

import java.util.ArrayList;

/**
 * Teachers found or listed: avatar, name, school and degree, subjects, good reviews and the price
 * per hour. Each item is the teacher's ChatGroup, whose info is a TutorGroupInfo.
 */
public class SearchResultAdapter extends BaseAdapter {

	private ArrayList<ChatGroup> results = new ArrayList<ChatGroup>();

	/** Shows the given teachers; the list is kept, not copied. */
	public void setResults(ArrayList<ChatGroup> results) {
		this.results = results;
		notifyDataSetChanged();
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_search_result_item, null);
		}
		ChatGroup teacher = results.get(position);
		ChatGroup.TutorGroupInfo info = (ChatGroup.TutorGroupInfo) teacher.info;
		ImageLoader.getInstance().displayImage(teacher.note, (ImageView) convertView.findViewById(R.id.photo));
		((TextView) convertView.findViewById(R.id.name)).setText(teacher.name);
		((TextView) convertView.findViewById(R.id.school)).setText(info.school + " " + info.education);
		((TextView) convertView.findViewById(R.id.subjects)).setText(info.subjectNames);
		((TextView) convertView.findViewById(R.id.zan)).setText(String.valueOf(info.goodReview));
		// The price is per minute and shown per hour, as on the teacher card.
		((TextView) convertView.findViewById(R.id.pay)).setText(
				TupoApplication.instance.getString(R.string.search_result_price, (int) (info.onlinePrice * 60.0)));
		return convertView;
	}
}
