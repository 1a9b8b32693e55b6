/*
 * Turns a map of ChatGroup contacts into the rows of a list with section headers. Callers fill it
 * through reload, rebuild or filter; each of these runs buildList, which refills the items list,
 * and then calls notifyDataSetChanged. View type 0 is a header, 1 a rank-1 contact, 2 and 3 two
 * fixed rows, and 4 a rank-3 contact. getView first picks a layout by view type and then binds
 * data by the same type, and recycled views come back only for the same type.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.group.ChatGroup.ClassGroupInfo;
import com.ixraren.jixue.group.ChatGroup.SchoolGroupInfo;
import com.ixraren.jixue.group.ChatGroup.TutorGroupInfo;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
	/**
	 * One list row. viewType selects the layout and the binding; title is set only for header rows
	 * and contact only for contact rows (types 1 and 4).
	 */
	public static class ContactListItem
	{
		public final int viewType;

		public String title;

		public ChatGroup contact;

		public ContactListItem(int viewType, ChatGroup contact)
		{
			this.viewType = viewType;
			this.contact = contact;
		}

		public ContactListItem(int viewType, String title)
		{
			this.viewType = viewType;
			// The header text is upper-cased here, while buildList keeps comparing against its own
			// title, which is not upper-cased. So a subtitle starting with "b" produces the header
			// "B".
			this.title = title.toUpperCase();
		}

		/**
		 * Used for the fixed rows of types 2 and 3, which carry neither a title nor a contact.
		 */
		public ContactListItem(int viewType)
		{
			this.viewType = viewType;
		}
	}

	/**
	 * When true, buildList leaves out the two fixed rows at the top.
	 */
	private boolean hideKefu;

	/**
	 * The rows currently shown. buildList clears and refills this list on every rebuild or filter.
	 */
	private ArrayList<ContactListItem> items = new ArrayList<ContactListItem>();

	/**
	 * The caller's full contact map. filter only reads it.
	 */
	private HashMap<String, ChatGroup> contacts;

	/**
	 * Created on the first filter call and reused after that. It holds the matches keyed by
	 * pairKey.
	 */
	private HashMap<String, ChatGroup> filteredContacts;

	/**
	 * Set by filter and cleared by rebuild. While it is true, the fixed rows are left out.
	 */
	private boolean searching;

	/**
	 * Only rebuild sets this. filter keeps the ordering that was last chosen.
	 */
	private boolean sortByRecent;

	public ContactAdapter(Context context, HashMap<String, ChatGroup> contacts, boolean hideKefu)
	{
		this.contacts = contacts;
		this.hideKefu = hideKefu;
	}

	public boolean isSearching()
	{
		return searching;
	}

	/**
	 * Rebuilds in alphabetical grouping mode and leaves search mode.
	 */
	public void reload()
	{
		rebuild(false);
	}

	public void rebuild(boolean sortByRecent)
	{
		// Search mode must be cleared before buildList runs, or the fixed rows would stay hidden.
		searching = false;
		this.sortByRecent = sortByRecent;
		items.clear();
		buildList(contacts);
		notifyDataSetChanged();
	}

	public void filter(String key)
	{
		searching = true;
		// Created lazily on the first search, then cleared and reused on later searches.
		if (filteredContacts == null)
			filteredContacts = new HashMap<String, ChatGroup>();
		filteredContacts.clear();
		for (Map.Entry<String, ChatGroup> i : contacts.entrySet())
		{
			String stuId = i.getKey();
			// String.contains is case-sensitive, and an empty key matches every name, so
			// filter("") lists every contact without the fixed rows. Matches are keyed by pairKey,
			// so two matches that share a pairKey leave only the last one put.
			if (contacts.get(stuId).name.contains(key))
				filteredContacts.put(contacts.get(stuId).pairKey, contacts.get(stuId));
		}

		buildList(filteredContacts);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every viewType used by rows, which is 0 through 4.
		return 5;
	}

	@Override
	public int getItemViewType(int position)
	{
		// A position past the end reports type 0 instead of throwing.
		if (position >= items.size())
			return 0;
		else
		{
			return items.get(position).viewType;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int position)
	{
		// Only position 0 is reported as pinned, whatever type that row has.
		return position == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ContactViewHolder holder = null;
		ContactListItem item = items.get(position);
		// The first pass only picks the layout: header rows use the title layout, and types 1 to 4
		// share the contact-row layout.
		switch (item.viewType)
		{
			case 0:
				if (convertView == null)
				{
					convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_teacher_item_title, null);
					// Set explicitly because inflating without a parent leaves none.
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(lp);
					holder = new ContactViewHolder(convertView);
					convertView.setTag(holder);
				}
				else
					holder = (ContactViewHolder) convertView.getTag();
				// Header rows are fully bound here; the binding switch below has no case 0.
				holder.getSection().setText(item.title);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				if (convertView == null)
				{
					convertView = LayoutInflater.from(TupoApplication.instance).inflate(R.layout.list_teacher_item, null);
					holder = new ContactViewHolder(convertView);
					convertView.setTag(holder);
				}
				else
					holder = (ContactViewHolder) convertView.getTag();
				break;
		}
		// bind data
		switch (item.viewType)
		{
			case 1:
				// The avatar URL comes from contact.note.
				ImageLoader.getInstance().displayImage(item.contact.note, holder.getPhoto());
				holder.getName().setText(item.contact.name);
				// The brief text depends on contact.type: 1 reads a SchoolGroupInfo and 2 a
				// TutorGroupInfo. Any other type leaves the brief as it was on the view.
				if (item.contact.type == 1)
					holder.getBrief().setText(((SchoolGroupInfo) item.contact.info).school);
				else if (item.contact.type == 2)
					holder.getBrief().setText(((TutorGroupInfo) item.contact.info).school);
				break;
			case 2:
				// Both fixed rows use built-in images and texts and never touch item.contact,
				// which is null for them.
				holder.getPhoto().setImageResource(R.drawable.icon_msg_kefu_photo);
				holder.getName().setText("学团管管");
				holder.getBrief().setText(R.string.kefu_brif);
				break;
			case 3:
				holder.getPhoto().setImageResource(R.drawable.icon_msg_xitong_photo);
				holder.getName().setText("学团私信");
				break;
			case 4:
				ImageLoader.getInstance().displayImage(item.contact.note, holder.getPhoto());
				holder.getName().setText(item.contact.name);
				// These visibility changes stay on the view. They are made only for type 4, and
				// type 4 views are reused only for type 4 rows.
				holder.getBrief().setVisibility(View.INVISIBLE);
				holder.getTuanzhangPhoto().setVisibility(View.VISIBLE);
				// Every rank-3 contact's info must be a ClassGroupInfo, or this cast throws.
				ClassGroupInfo t = (ClassGroupInfo) item.contact.info;
				ImageLoader.getInstance().displayImage(t.leaderPhotoUrl, holder.getTuanzhangPhoto());
				break;
		}
		return convertView;
	}

	private void buildList(HashMap<String, ChatGroup> contacts)
	{
		// The list starts empty, so each call fully replaces the rows.
		items.clear();
		// The fixed rows come first, type 3 and then type 2, and only when not searching and not
		// hidden.
		if (!searching && !hideKefu)
		{
			items.add(new ContactListItem(3));
			items.add(new ContactListItem(2));
		}
		if (sortByRecent)
		{
			ArrayList<ChatGroup> chats = new ArrayList<ChatGroup>();
			for (Map.Entry<String, ChatGroup> e : contacts.entrySet())
				chats.add(e.getValue());
			// Sorts by lastChatTime with the newest first.
			Collections.sort(chats, new PriorityComparator(this));
			// The header is added whenever the map is non-empty, even if no entry has rank 1 or 3.
			if (chats.size() > 0)
			{
				items.add(new ContactListItem(0, "最近联系人"));
				for (int i = 0; i < chats.size(); i++)
				{
					ChatGroup obj = chats.get(i);
					// Rank 3 becomes a type-4 row and rank 1 a type-1 row. Entries of any other
					// rank are skipped.
					if (obj.rank == 3)
						items.add(new ContactListItem(4, obj));
					else if (obj.rank == 1)
						items.add(new ContactListItem(1, obj));
				}
			}
		}
		else
		{
			ArrayList<ChatGroup> tutorArray = new ArrayList<ChatGroup>();
			ArrayList<ChatGroup> studentArray = new ArrayList<ChatGroup>();
			for (Map.Entry<String, ChatGroup> e : contacts.entrySet())
			{
				ChatGroup obj = e.getValue();
				// The same rank split as above. Other ranks are dropped.
				if (obj.rank == 3)
					tutorArray.add(obj);
				else if (obj.rank == 1)
					studentArray.add(obj);
			}

			// Sorting by subtitle puts equal first characters next to each other, which the
			// grouping loop below depends on.
			Collections.sort(tutorArray, new NameComparator(this));
			Collections.sort(studentArray, new NameComparatorSecondary(this));

			// All rank-3 contacts sit under one header, with no letter grouping.
			if (tutorArray.size() > 0)
			{
				items.add(new ContactListItem(0, "学团"));
				for (int i = 0; i < tutorArray.size(); i++)
					items.add(new ContactListItem(4, tutorArray.get(i)));
			}
			// Students are grouped under a section header for each first letter
			String title = "#";
			if (studentArray.size() > 0)
			{
				// Every rank-1 subtitle must be non-empty, because substring(0, 1) throws on an
				// empty string.
				title = studentArray.get(0).subtitle.substring(0, 1);
				items.add(new ContactListItem(0, title));
			}

			for (int i = 0; i < studentArray.size(); i++)
			{
				ChatGroup c = studentArray.get(i);
				// Example: subtitles an, ba, bo give header A and row an, then header B (since ba
				// does not start with a) and rows ba and bo. The match is case-sensitive, so the
				// sorted pair Bo, ba gives two separate B headers.
				if (c.subtitle.startsWith(title))
					items.add(new ContactListItem(1, c));
				else
				{
					title = c.subtitle.substring(0, 1);
					items.add(new ContactListItem(0, title));
					items.add(new ContactListItem(1, c));
				}
			}
		}

	}

	/**
	 * Caches a row's views. The constructor looks up the name, brief and photo views; the other
	 * getters look up their view on first use and cache it, and a lookup that found nothing is
	 * retried on the next call.
	 */
	private class ContactViewHolder
	{
		private View view;
		public TextView sectionText, briefText;
		public ImageView photoView;
		public ImageView iconView;
		public TextView nameText;
		public TextView topLeftText;
		public TextView memberText;
		public ImageView tuanzhangPhotoView;

		public ContactViewHolder(View convertView)
		{
			view = convertView;
			nameText = (TextView) view.findViewById(R.id.name);
			briefText = (TextView) view.findViewById(R.id.brif);
			photoView = (ImageView) view.findViewById(R.id.photo);
		}

		public ImageView getPhoto()
		{
			if (photoView == null)
				photoView = (ImageView) view.findViewById(R.id.photo);
			return photoView;
		}

		public ImageView getTuanzhangPhoto()
		{
			if (tuanzhangPhotoView == null)
				tuanzhangPhotoView = (ImageView) view.findViewById(R.id.tuanzhang_photo);
			return tuanzhangPhotoView;
		}

		public TextView getName()
		{
			if (nameText == null)
				nameText = (TextView) view.findViewById(R.id.name);
			return nameText;
		}

		public TextView getTopLeft()
		{
			if (topLeftText == null)
			{
				topLeftText = (TextView) view.findViewById(R.id.top_left);
			}
			return topLeftText;
		}

		public ImageView getIcon()
		{
			if (iconView == null)
				iconView = (ImageView) view.findViewById(R.id.icon);
			return iconView;
		}

		public TextView getMember()
		{
			if (memberText == null)
			{
				memberText = (TextView) view.findViewById(R.id.member);
			}
			return memberText;
		}

		public TextView getBrief()
		{
			if (briefText == null)
			{
				briefText = (TextView) view.findViewById(R.id.brif);
			}
			return briefText;
		}

		/**
		 * Only header rows call this.
		 */
		public TextView getSection()
		{
			if (sectionText == null)
			{
				sectionText = (TextView) view.findViewById(R.id.section);
			}
			return sectionText;
		}
	}
}
