/*
 * Supplies the cells of one emotion-picker page: count cells starting at emotion index offset.
 * getItemViewType sorts each cell into an emotion image, the trailing delete key, or an empty
 * padding cell once the index runs past EmotionText.emotionResIds. getView then sets the image
 * from that result.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.EmotionText;

public class EmotionAdapter extends BaseAdapter
{
	public static final int TYPE_EMOTION = 0;
	public static final int TYPE_DELETE = 1;
	public static final int TYPE_PADDING = 2;
	private Context context;

	/**
	 * The index in EmotionText.emotionResIds of this page's first cell.
	 */
	private int offset;

	/**
	 * The number of cells on the page, including the delete cell.
	 */
	private int count;

	@Override
	public Object getItem(int position)
	{
		// Returns offset + position for every cell, including the delete and padding cells.
		return getEmotionIndex(position);
	}

	public EmotionAdapter(Context context, int offset, int pageSize, int count)
	{
		this.context = context;
		this.offset = offset;
		this.count = count;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The delete test comes first, so the last cell is the delete key even when an emotion
		// index would fit there. Example with 10 emotions, offset 7 and count 5: positions 0 to 2
		// show indices 7 to 9, position 3 is padding, and position 4 is delete.
		if (position + 1 == count)
			return TYPE_DELETE;
		else if (offset + position < EmotionText.emotionResIds.length)
			return TYPE_EMOTION;
		else
			return TYPE_PADDING;
	}

	public Integer getEmotionIndex(int position)
	{
		return offset + position;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EmotionViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.emotion_gridview_item, null);
			holder = new EmotionViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (EmotionViewHolder) convertView.getTag();
		}

		// Padding cells match neither case and get no image set here.
		switch (getItemViewType(position))
		{
			case TYPE_EMOTION:
				holder.getImageView().setImageResource(EmotionText.emotionResIds[offset + position]);
				break;
			case TYPE_DELETE:
				holder.getImageView().setImageResource(R.drawable.emotion_back);
				break;
		}

		return convertView;
	}

	private class EmotionViewHolder
	{
		private View view;
		private ImageView imageView;

		public EmotionViewHolder(View view)
		{
			this.view = view;
		}

		public ImageView getImageView()
		{
			if (imageView == null)
				imageView = (ImageView) view.findViewById(R.id.image);
			return imageView;
		}
	}
}
