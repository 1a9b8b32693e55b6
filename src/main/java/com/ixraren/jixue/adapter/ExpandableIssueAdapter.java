/*
 * Backs an ExpandableListView with two parallel lists of strings. Each question and each answer
 * row is bound through bind into the text view of its layout. Answers are for display only and
 * cannot be selected.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Common questions, each opening onto its answers: group i is questions[i], its children are
 * answers[i].
 */
public class ExpandableIssueAdapter extends BaseExpandableListAdapter {
	private final List<String> questions;
	/**
	 * This must hold one list per question, because getChildrenCount and getChild index it by
	 * group position. A shorter list throws IndexOutOfBoundsException when that group is expanded.
	 */
	private final List<List<String>> answers;

	public ExpandableIssueAdapter(List<String> questions, List<List<String>> answers) {
		this.questions = questions;
		this.answers = answers;
	}

	@Override
	public int getGroupCount() {
		return questions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return answers.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return answers.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they stay stable only while neither list changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group; BaseExpandableListAdapter combines them with the
		// group id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(convertView, parent, questions.get(groupPosition), R.layout.list_issue_question);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return bind(convertView, parent, answers.get(groupPosition).get(childPosition), R.layout.list_issue_answer);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Reuses convertView when one is given. Otherwise it inflates the layout with the parent for
	 * its layout params but without attaching, since the list adds the row itself. Both layouts
	 * must contain a TextView with the id text.
	 */
	private static View bind(View convertView, ViewGroup parent, String text, int layoutId) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(text);
		return convertView;
	}
}
