/*
 * Sorts chat groups newest chat first, and treats a group with no info as never chatted.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.group.ChatGroup;

import java.util.Comparator;

/** Contacts chatted with most recently first. */
class RecentComparator implements Comparator<ChatGroup> {
	final TabHostContactActivity activity;

	RecentComparator(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(ChatGroup lhs, ChatGroup rhs) {
		// Swapping rhs and lhs makes the order descending, so time 500 sorts before 300.
		return Long.compare(lastChatTime(rhs), lastChatTime(lhs));
	}

	private static long lastChatTime(ChatGroup group) {
		return group.info == null ? 0 : group.info.lastChatTime;
	}
}
