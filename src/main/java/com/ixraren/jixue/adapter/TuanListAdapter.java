/*
 * Lists Xuetuan entries as rows showing a photo, a leader photo with name and school, the channel
 * name, a member-count badge and a description. getView recycles rows through a XuetuanViewHolder
 * kept as the view tag. Both photos are loaded from their URLs through the shared ImageLoader
 * instance. The badge background marks whether the entry has reached its member limit.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model.XuetuanViewHolder;

import java.util.ArrayList;

public class TuanListAdapter extends BaseAdapter {

    private ArrayList<Xuetuan> items;
    private Context context;

    public TuanListAdapter(Context ctx, ArrayList<Xuetuan> items) {
	this.context = ctx;
	this.items = items;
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

	Xuetuan item = items.get(position);
	XuetuanViewHolder holder;

	if (convertView == null) {
	    // Inflates with the adapter's own context rather than the application instance.
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.list_xuetuan_item, null);
	    holder = new XuetuanViewHolder(convertView);
	    convertView.setTag(holder);
	} else {
	    holder = (XuetuanViewHolder) convertView.getTag();
	}

	// 加载学团logo
	ImageLoader.getInstance().displayImage(item.photoUrl, holder.getPhoto());

	// 加载队长logo
	holder.getTuanzhangPhoto().setVisibility(View.VISIBLE);
	// The first member is shown as the leader. With no members, the leader photo is hidden and
	// the center text is cleared.
	if (item.members.size() > 0) {
	    ImageLoader.getInstance().displayImage(item.members.get(0).photoUrl,
		    holder.getTuanzhangPhoto());
	    // Shows the leader's name and school, for example "王老师/北京师范大学".
	    holder.getCenter().setText(
		    item.members.get(0).name + "/" + item.members.get(0).school);
	} else {
	    // Cleared as well as hidden so a recycled row never shows the previous entry's leader
	    // text.
	    holder.getTuanzhangPhoto().setVisibility(View.INVISIBLE);
	    holder.getCenter().setText("");
	}

	// 学团名称
	holder.getTop().setText(item.channelName);

	// 学团人数
	holder.getTopLeft2().setVisibility(View.VISIBLE);
	// Full when memberCount reaches or passes maxMemberCount, so 5/5 and 6/5 get the full
	// background and 4/5 gets the other one.
	if (item.memberCount >= item.maxMemberCount) {
	    holder.getTopLeft2().setBackgroundResource(
		    R.drawable.back_tuan_list_full_corner);
	} else {
	    holder.getTopLeft2().setBackgroundResource(
		    R.drawable.back_tuan_list_not_full_corner);
	}
	// Shown as count/limit, for example "4/5".
	holder.getTopLeft2().setText(item.memberCount + "/" + item.maxMemberCount);

	// 学团描述
	holder.getBottom().setText(item.description);

	return convertView;
    }

}
