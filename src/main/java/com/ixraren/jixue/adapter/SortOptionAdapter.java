/*
 * Shows sort choices, each a label and a sort key. The selected choice is drawn with red text and
 * a red divider, and the others are black over the activity_back colour. setSelectedIndex stores
 * the choice and triggers a redraw, and getView compares it with every row. The caller either
 * supplies the pairs or uses the Context constructor, which builds four fixed choices.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;

import java.util.ArrayList;

public class SortOptionAdapter extends BaseAdapter {

    /**
     * 当前选中项index
     */
    private int selectedIndex;
    private ArrayList<Pair<String, String>> options;

    public void setSelectedIndex(int position) {
	selectedIndex = position;
	// The redraw lets the previous and new rows swap colours.
	super.notifyDataSetChanged();
    }

    public SortOptionAdapter(ArrayList<Pair<String, String>> strs) {
	options = strs;
    }

    /**
     * The context argument is not read. The second element of each pair is the sort key, and the
     * first choice has an empty key.
     */
    public SortOptionAdapter(Context context) {
	options = new ArrayList<Pair<String, String>>();
	options.add(new Pair<String, String>("智能排序", ""));
	options.add(new Pair<String, String>("最受欢迎", "popular"));
	options.add(new Pair<String, String>("课时费从低到高", "asc"));
	options.add(new Pair<String, String>("课时费从高到低", "desc"));
    }

    @Override
    public int getCount() {
	return options.size();
    }

    @Override
    public Object getItem(int position) {
	return options.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    private class ViewHolder {

	public TextView textView;
	public View divider;

	public ViewHolder(View view) {
	    textView = (TextView) view.findViewById(R.id.text);
	    divider = view.findViewById(R.id.divider);
	}

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = LayoutInflater.from(TupoApplication.instance).inflate(
		    R.layout.list_strs_item, null);
	    holder = new ViewHolder(convertView);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	holder.textView.setText(options.get(position).first);
	// Colours are set in both branches because a recycled row would otherwise keep the previous
	// row's colours.
	if (selectedIndex == position) {
	    holder.textView.setTextColor(Color.RED);
	    holder.divider.setBackgroundColor(Color.RED);
	} else {
	    holder.textView.setTextColor(Color.BLACK);
	    holder.divider.setBackgroundColor(TupoApplication.instance
		    .getResources().getColor(R.color.activity_back));
	}
	return convertView;
    }

}
