/*
 * Sorts Question objects by createdAt, newest first; any other element type fails the cast in
 * compare.
 */
package com.ixraren.jixue.activity;

import java.util.Comparator;

import com.ixraren.jixue.parser.Models.Question;

/**
 * 降序排列
 *
 */
class EntryDescComparator implements Comparator {
	EntryDescComparator(TabHostIssueActivity topicInviteActivity) {
		this.activity = topicInviteActivity;
	}
	final TabHostIssueActivity activity;
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareQuestions((Question) lhs, (Question) rhs);
	}

	public int compareQuestions(Question prev_q, Question next_q) {
		long createdAt_prev = prev_q.createdAt;
		long createdAt_next = next_q.createdAt;
		// Example: prev 100 and next 250 give 150, which is positive, so prev is placed after
		// next.
		return (int) (createdAt_next - createdAt_prev);
	}

}
