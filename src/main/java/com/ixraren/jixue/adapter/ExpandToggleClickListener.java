/*
 * Shows or hides one timetable row's description. The adapter's expand-state map decides the
 * current state, and the arrow icon is flipped to match.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.View;


class ExpandToggleClickListener implements View.OnClickListener {
    final CourseTimetableAdapter adapter;
    private final int position;
    private final CourseTimetableAdapter.ViewHolder holder;

    ExpandToggleClickListener(final CourseTimetableAdapter adapter, final int position, final CourseTimetableAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // The state is looked up by the row's position string. If notifyDataSetChanged has not
        // built the map, or the key is missing, this fails with a null, either on the map or on
        // unboxing.
        adapter.expanded = (Boolean) adapter.expandStates.get(String.valueOf(position));
        // An expanded row collapses to a down arrow with hidden text, and a collapsed row expands
        // the other way. For example, a first tap on row 2 reads false and stores true.
        if (adapter.expanded) {
            this.holder.arrowIcon.setImageResource(R.drawable.icon_arrow_down);
            this.holder.desc.setVisibility(View.GONE);
            adapter.expandStates.put(String.valueOf(position), false);
        } else {
            this.holder.arrowIcon.setImageResource(R.drawable.icon_arrow_up);
            this.holder.desc.setVisibility(View.VISIBLE);
            adapter.expandStates.put(String.valueOf(position), true);
        }
    }
}
