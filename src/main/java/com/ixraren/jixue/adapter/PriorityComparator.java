/*
 * Orders ChatGroup contacts for the recent-contacts view. compare casts both objects and delegates
 * to compareByScore.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.jixue.group.ChatGroup;

import java.util.Comparator;

// Sorts contacts by last chat time, most recent first
class PriorityComparator implements Comparator
{
	final ContactAdapter adapter;

	PriorityComparator(ContactAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareByScore((ChatGroup) lhs, (ChatGroup) rhs);
	}

	public int compareByScore(ChatGroup lhs, ChatGroup rhs)
	{
		// A larger time comes first: 500 against 300 returns -1. Equal times return 0, and
		// Collections.sort is stable, so ties keep their original order.
		if (lhs.info.lastChatTime > rhs.info.lastChatTime)
			return -1;
		else if (lhs.info.lastChatTime < rhs.info.lastChatTime)
			return 1;
		return 0;
	}
}
