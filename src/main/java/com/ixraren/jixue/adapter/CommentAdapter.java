/*
 * Shows a list of Notice comments, one row each with an avatar, sender name, time and text.
 * getView inflates list_comment_item through the application instance and stores a
 * CommentViewHolder as the view's tag. On reuse it reads the holder back, so a recycled row is
 * only rebound and its views are not looked up again.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.parser.Models.Notice;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter
{
	/**
	 * Held by reference, so the caller's later changes to this list show up once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<Notice> comments;

	public CommentAdapter(Context context, ArrayList<Notice> comments)
	{
		this.comments = comments;
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift when comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Notice comment = comments.get(position);
		CommentViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_comment_item, null);
			holder = new CommentViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
			holder = (CommentViewHolder) convertView.getTag();
		// The avatar loads asynchronously through the shared ImageLoader from the notice's
		// photoUrl.
		ImageLoader.getInstance().displayImage(comment.photoUrl, holder.photo);
		holder.name.setText(comment.senderName);
		holder.time.setText(comment.datetime);
		holder.content.setText(comment.text);
		return convertView;
	}

	/**
	 * Looks up each view once per inflated row. A field stays null if the layout lacks that id.
	 */
	public class CommentViewHolder
	{
		public ImageView photo;
		public TextView name;
		public TextView time;
		public TextView content;

		public CommentViewHolder(View convertView)
		{
			photo = (ImageView) convertView.findViewById(R.id.tutor_photo);
			name = (TextView) convertView.findViewById(R.id.tutor_name);
			time = (TextView) convertView.findViewById(R.id.comment_time);
			content = (TextView) convertView.findViewById(R.id.comment);
		}
	}
}
