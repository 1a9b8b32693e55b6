/*
 * Backs a grid of six share choices: icon and label arrays are paired by index, and getView
 * inflates a grid_share_item cell once, tags it with a holder of its image and text views, and
 * fills both from the arrays for the given position.
 */
package com.ixraren.jixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.xuetuan.R;

public class ShareGridAdapter extends BaseAdapter{

	private int [] shareIcons = new int [] {
		R.drawable.umeng_socialize_wechat,
		R.drawable.umeng_socialize_wxcircle,
		R.drawable.umeng_socialize_sina_on,
		R.drawable.umeng_socialize_qq_on,
		R.drawable.umeng_socialize_qzone_on,
		R.drawable.umeng_socialize_tx_on
	};		
	/**
	 * Must keep the same length and order as shareIcons, since getView reads both at the same
	 * position.
	 */
	private String [] shareLabels = new String [] {
		"微信",
		"朋友圈",
		"新浪微博",
		"QQ",
		"QQ空间",
		"腾讯微博",
	};
	
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the cell being bound.
	 */
	private GridItemHolder holder;
	
	@Override
	public int getCount() {
		return shareIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.grid_share_item, null);
		    holder = new GridItemHolder(convertView);
		    convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		holder.imageView.setImageResource(shareIcons[position]);
		holder.textView.setText(shareLabels[position]);
		return convertView;
	}
	
	private class GridItemHolder {
		public TextView textView ;
		public ImageView imageView;
		
		public GridItemHolder(View view) {
			textView = (TextView)view.findViewById(R.id.share_text);
			imageView = (ImageView)view.findViewById(R.id.share_image);
		}
	}
	
}
