/*
 * Orders attachments newest first. compare delegates to compareDescendingById, which subtracts the
 * timestamps as rhs minus lhs and narrows the difference to int. The held activity plays no part
 * in the result.
 */
package com.ixraren.jixue.teacher.activity;

import com.ixraren.jixue.parser.Models;

import java.util.Comparator;

class HuiyuanItemComparator implements Comparator<Models.Attachment> {
	final HuiyuanActivity activity;

	HuiyuanItemComparator(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Models.Attachment lhs, Models.Attachment rhs) {
		return (int) (compareDescendingById(lhs, rhs));
	}

	/**
	 * decrease sort
	 */
	public int compareDescendingById(final Models.Attachment a, final Models.Attachment b) {
		// Larger timestamp first: timestamps 7 and 3 give 3 - 7 = -4, so 7 comes before 3.
		return (int) (b.timestamp - a.timestamp);
	}
}
