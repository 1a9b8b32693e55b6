/*
 * Orders rank-1 contacts for ContactAdapter. compare casts both arguments to ChatGroup, so any
 * other type throws ClassCastException.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.jixue.group.ChatGroup;

import java.util.Comparator;

// Sorts contacts by subtitle in ascending order
class NameComparatorSecondary implements Comparator
{

	final ContactAdapter adapter;

	NameComparatorSecondary(ContactAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByName((ChatGroup) lhs, (ChatGroup) rhs);
	}

	public int compareByName(ChatGroup lhs, ChatGroup rhs)
	{
		// Sorting by the full subtitle keeps equal first characters next to each other, which the
		// letter grouping relies on.
		return lhs.subtitle.compareTo(rhs.subtitle);
	}
}
