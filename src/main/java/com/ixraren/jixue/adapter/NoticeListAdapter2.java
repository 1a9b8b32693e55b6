/*
 * Shows SimpleMessage notices in a list, one inflated row per item with title, content and time
 * texts. A new row gets a NoticeViewHolder stored as its tag, and a recycled row reads that holder
 * back, so the view lookups happen once per row. The list given to the constructor is kept by
 * reference and read on every call, so edits to it show after the list view refreshes.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.SimpleMessage;

import java.util.ArrayList;

public class NoticeListAdapter2 extends BaseAdapter {
    private ArrayList<SimpleMessage> items;

    private class NoticeViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;

        public NoticeViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
            contentView = (TextView) view.findViewById(R.id.content);
            timeView = (TextView) view.findViewById(R.id.time);
        }

    }

    public NoticeListAdapter2(ArrayList<SimpleMessage> items) {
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(TupoApplication.instance).inflate(
                    R.layout.list_xuetuan_notice_item, null);
            holder = new NoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        SimpleMessage item = items.get(position);

        holder.titleView.setText(item.title);
        // The content line shows the message's url field and the time line its extra field.
        holder.contentView.setText(item.url);
        holder.timeView.setText(item.extra);

        return convertView;
    }

}
