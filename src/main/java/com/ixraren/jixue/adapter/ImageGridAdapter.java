package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.parser.Models.Reply;

import java.util.ArrayList;

/**
 * The attachments of a question or an answer, one cell each: a picture shows itself, a file its
 * icon and name. Reply.url holds the URL, Reply.name the file name and Reply.isImage whether it is a
 * picture.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Reply> attachments;

	public ImageGridAdapter(Context context, ArrayList<Reply> attachments) {
		this.context = context;
		this.attachments = attachments;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The URLs of every attachment, in order, for the gallery. */
	public ArrayList<String> getImageUrls() {
		ArrayList<String> urls = new ArrayList<String>();
		for (Reply r : attachments) {
			urls.add(r.url);
		}
		return urls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_attachment_item, null);
		}
		Reply item = attachments.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.attachment_image);
		TextView name = (TextView) convertView.findViewById(R.id.attachment_name);
		if (item.isImage) {
			ImageLoader.getInstance().displayImage(item.url, image);
			name.setVisibility(View.GONE);
		} else {
			image.setImageResource(R.drawable.icon_attachment_file);
			name.setVisibility(View.VISIBLE);
			name.setText(item.name);
		}
		return convertView;
	}
}
