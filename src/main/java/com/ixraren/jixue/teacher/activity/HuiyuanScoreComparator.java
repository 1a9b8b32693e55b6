package com.ixraren.jixue.teacher.activity;

import com.ixraren.jixue.teacher.model.TeacherItem;

import java.util.Comparator;

class HuiyuanScoreComparator implements Comparator<TeacherItem> {
	final HuiyuanActivity activity;

	HuiyuanScoreComparator(final HuiyuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(TeacherItem lhs, TeacherItem rhs) {
		return (int) (compareNewestFirst(lhs, rhs));
	}

	/**
	 * decrease sort
	 */
	public int compareNewestFirst(final TeacherItem a, final TeacherItem b) {
		// Newer records sort first: b minus a is negative when a is newer.
		return Long.signum(b.timestamp - a.timestamp);
	}
}
