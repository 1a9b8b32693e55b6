/*
 * Orders ChatGroup contacts for ContactAdapter's rank-3 list. compare casts both objects to
 * ChatGroup and delegates to compareByName.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.jixue.group.ChatGroup;

import java.util.Comparator;

// Sorts contacts by subtitle in ascending order
class NameComparator implements Comparator
{

	final ContactAdapter adapter;

	NameComparator(ContactAdapter adapter)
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
		// String.compareTo is case-sensitive by UTF-16 code, so "Zoe" sorts before "adam".
		return lhs.subtitle.compareTo(rhs.subtitle);
	}
}
