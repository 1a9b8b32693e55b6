/*
 * Shows a conversation map as a list ordered newest first. The screen fills the map it passed in
 * and then calls notifyDataSetChanged, which copies the map's values into rows and sorts them.
 * getCount, getItem and getView read only rows, so map changes stay unseen until that call, and
 * the list is empty until the first one. Each row's view tag is a MessageViewHolder whose
 * conversation is reset on every bind, which is how the shared click listeners learn which
 * conversation was touched.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The conversation list of the xuetuan tab: newest conversation first, each row with its unread
 * count. The rows are built from the map the screen refills; the row's tag is its
 * MessageViewHolder.
 */
public class MessageListAdapter extends BaseAdapter {
	/** The tag of a row, naming the conversation it shows. */
	public static class MessageViewHolder {
		public ChatRecord conversation;
		ImageView photo;
		TextView name, time, content, unread;
	}

	private final Context context;
	private final HashMap<String, ChatRecord> conversations;
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	/**
	 * Sorted snapshot of the map's values, rebuilt on each notifyDataSetChanged.
	 */
	private final ArrayList<ChatRecord> rows = new ArrayList<ChatRecord>();

	public MessageListAdapter(Context context, HashMap<String, ChatRecord> conversations, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		this.context = context;
		this.conversations = conversations;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
	}

	@Override
	public void notifyDataSetChanged() {
		rows.clear();
		rows.addAll(conversations.values());
		Collections.sort(rows, new Comparator<ChatRecord>() {
			@Override
			public int compare(ChatRecord a, ChatRecord b) {
				// Descending by time: records at 500 and 900 sort as 900, then 500.
				return Long.compare(b.time, a.time);
			}
		});
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever the order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_msg_item, parent, false);
			holder = new MessageViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.msg_photo);
			holder.name = (TextView) convertView.findViewById(R.id.msg_name);
			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.content = (TextView) convertView.findViewById(R.id.msg_content);
			holder.unread = (TextView) convertView.findViewById(R.id.msg_unread);
			convertView.setTag(holder);
			// Listeners are set only when a row is inflated; recycled rows keep them and find
			// their record through the tag.
			convertView.setOnClickListener(clickListener);
			convertView.setOnLongClickListener(longClickListener);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		ChatRecord record = rows.get(position);
		holder.conversation = record;
		// Record types 2 and 3 show fixed drawable resources; any other type loads photoUrl.
		switch (record.recordType) {
		case 2:
			holder.photo.setImageResource(R.drawable.icon_msg_kefu_photo);
			break;
		case 3:
			holder.photo.setImageResource(R.drawable.icon_msg_xitong_photo);
			break;
		default:
			ImageLoader.getInstance().displayImage(record.photoUrl, holder.photo);
			break;
		}
		holder.name.setText(record.displayName);
		// Chat times are in microseconds.
		holder.time.setText(record.time > 0 ? DateUtils.getRelativeTimeSpanString(record.time / 1000) : "");
		String preview = record.getPreviewText() == null ? "" : record.getPreviewText();
		// flags 1 puts the msg_at_me string in front of the preview; a null preview becomes empty.
		holder.content.setText(record.flags == 1 ? context.getString(R.string.msg_at_me) + preview : preview);
		holder.unread.setVisibility(record.unreadCount > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 read "99+", so 150 shows "99+" and 42 shows "42"; at 0 the badge is
		// hidden.
		holder.unread.setText(record.unreadCount > 99 ? "99+" : String.valueOf(record.unreadCount));
		return convertView;
	}
}
