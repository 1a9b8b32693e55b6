/*
 * Binds course items to timetable rows. Each row shows a number, a time, a length, a title, a
 * collapsible description and up to two action buttons. The row's colours, time field and buttons
 * depend on course.status (0 not started, 1 ongoing, 2 ended) and on the mode given at
 * construction, which is only ever compared with 4. Each button gets a small listener from this
 * package that holds the adapter and reads its package-private context, contact and confirmDialog.
 * Expand states live in a map keyed by position that only notifyDataSetChanged builds, so it must
 * run before any arrow is tapped.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.CoursePlaybackActivity;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.model.CourseItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseTimetableAdapter extends BaseAdapter {
    private ArrayList<CourseItem> courses;
    /**
     * Maps a row position, written as a decimal string, to whether that row's description is
     * shown. It stays null until notifyDataSetChanged runs.
     */
    HashMap<String, Boolean> expandStates;
    /**
     * Holds the state most recently read by ExpandToggleClickListener before that listener flips
     * it.
     */
    boolean expanded;
    Context context;
    /**
     * The delete confirm dialog currently open. It is kept so CancelCourseClickListener can
     * dismiss it.
     */
    Dialog confirmDialog;
    /**
     * Only the value 4 changes behaviour: it gives not-started rows start and modify, hides every
     * button on ongoing rows, and adds delete to ended rows.
     */
    private int mode;
    /**
     * The group that the start and listen buttons pass to the chat screen.
     */
    ChatGroup contact;

    public CourseTimetableAdapter(Context context, ArrayList<CourseItem> data, int mode, ChatGroup contact) {
        this.context = context;
        this.courses = data;
        this.mode = mode;
        this.contact = contact;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh replaces the map with all rows collapsed. For example, three courses give
        // keys "0", "1" and "2", all set to false, so expanded rows do not survive a data change.
        expandStates = new HashMap<String, Boolean>();
        for (int i = 0; i < courses.size(); i++) {
            expandStates.put(String.valueOf(i), false);
        }
    }

    @Override
    public int getCount() {
        return this.courses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CourseItem course = this.courses.get(position);
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in a holder stored as the
        // row's tag. Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_timetable_item, null);
            holder.numberTag = (TextView) convertView.findViewById(R.id.number_tag);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hours = (TextView) convertView.findViewById(R.id.hours);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.rightButton = (TextView) convertView.findViewById(R.id.bt_right);
            holder.leftButton = (TextView) convertView.findViewById(R.id.bt_left);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow);
            holder.arrowIcon.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbers shown start from 1, so position 0 shows 1.
        holder.numberTag.setText(String.valueOf(position + 1));
        holder.hours.setText(course.length);
        holder.title.setText(course.title);
        holder.desc.setText(course.desc);

        // A status other than 0, 1 or 2 matches no case, so the time, status and buttons keep
        // whatever a recycled row last showed.
        switch (course.status) {
            case 0://未到上课时间
                holder.numberTag.setBackgroundResource(R.drawable.course_number_tag_unstart);
                // Not-started rows show the scheduled time, while ongoing and ended rows show
                // actualTime.
                holder.time.setText(course.scheduledTime);
                holder.statusIcon.setImageResource(R.drawable.course_status_tag_unstart);
                holder.status.setText(this.context.getResources().getString(R.string.course_status_unstart));
                holder.status.setTextColor(this.context.getResources().getColor(R.color.timetable_unstart));

                final int courseId = course.id;
                // In mode 4 a not-started course offers start and modify. In every other mode both
                // buttons are hidden.
                if (mode == 4) {
                    //显示 开始上课 修改
                    holder.leftButton.setVisibility(View.VISIBLE);
                    holder.leftButton.setText(R.string.timetable_action_start);
                    holder.leftButton.setBackgroundResource(R.drawable.bt_back_red_corner);
                    // Listeners are created on each bind so they hold this row's course rather
                    // than one from a recycled row.
                    holder.leftButton.setOnClickListener(new CourseStartClickListener(this, courseId));

                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setText(R.string.timetable_action_modify);
                    holder.rightButton.setBackgroundResource(R.drawable.bt_back_blue_corner);
                    holder.rightButton.setOnClickListener(new EditCourseClickListener(this, course));
                } else {
                    //隐藏所有按钮
                    holder.leftButton.setVisibility(View.GONE);
                    holder.rightButton.setVisibility(View.GONE);
                }
                break;

            case 1://上课中
                holder.numberTag.setBackgroundResource(R.drawable.course_number_tag_ongoing);
                holder.time.setText(course.actualTime);
                holder.statusIcon.setImageResource(R.drawable.course_status_tag_ongoing);
                holder.status.setText(this.context.getResources().getString(R.string.course_status_ongoing));
                holder.status.setTextColor(this.context.getResources().getColor(R.color.timetable_ongoing));
                // For an ongoing course, mode 4 shows no buttons. Other modes show only listen,
                // which opens the chat for contact.
                if (mode == 4) {
                    //全都不显示
                    holder.leftButton.setVisibility(View.GONE);
                    holder.rightButton.setVisibility(View.GONE);
                } else {
                    //显示“听课”
                    holder.leftButton.setVisibility(View.GONE);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setText(R.string.timetable_action_listen);
                    holder.rightButton.setBackgroundResource(R.drawable.bt_back_red_corner);
                    holder.rightButton.setOnClickListener(new CourseGotoClickListener(this));
                }
                break;
            case 2://课程结束
                holder.numberTag.setBackgroundResource(R.drawable.course_number_tag_end);
                holder.time.setText(course.actualTime);
                holder.statusIcon.setImageResource(R.drawable.course_status_tag_end);
                holder.status.setText(this.context.getResources().getString(R.string.course_status_end));
                holder.status.setTextColor(this.context.getResources().getColor(R.color.timetable_end));
                // For an ended course, only mode 4 puts delete on the left button.
                if (mode == 4) {
                    //显示 删除
                    holder.leftButton.setVisibility(View.VISIBLE);
                    holder.leftButton.setText(R.string.timetable_action_delete);
                    holder.leftButton.setBackgroundResource(R.drawable.bt_back_gray_corner);
                    holder.leftButton.setOnClickListener(new DeleteCourseClickListener(this, course));
                } else {
                    holder.leftButton.setVisibility(View.GONE);
                }
                //显示 回看
                holder.rightButton.setVisibility(View.VISIBLE);
                holder.rightButton.setText(R.string.timetable_action_playback);
                holder.rightButton.setBackgroundResource(R.drawable.bt_back_green_corner);
                holder.rightButton.setOnClickListener(new CourseReviewClickListener(this, course));
                break;
        }

        // This listener is bound on every getView with the current position and holder, so a tap
        // acts on the row as now shown.
        holder.arrowIcon.setOnClickListener(new ExpandToggleClickListener(this, position, holder));

        return convertView;
    }

    /**
     * Opens playback for one course id. CourseReviewClickListener calls it.
     */
    final void startPlayback(int courseId) {
        Intent playbackIntent = new Intent(this.context, CoursePlaybackActivity.class);
        playbackIntent.putExtra("course_id", courseId);
        this.context.startActivity(playbackIntent);
    }

    /**
     * The dialog's confirm action is a CancelCourseClickListener for this id. The dialog is stored
     * so that listener can dismiss it before the hide request is sent. The title only appears in
     * the message text.
     */
    final void confirmDeleteCourse(int courseId, String title) {
        this.confirmDialog = DialogUtils.getInstance().showDefaultDialog(this.context, null, "您确定删除课程 [" + title + "] 吗？一经删除，不可恢复！", null, null, new CancelCourseClickListener(this, courseId), null);
    }

    /**
     * Caches one row's child views. One instance is made per inflated row and stored as that row's
     * tag.
     */
    class ViewHolder {
        public TextView numberTag;
        public TextView time;
        public TextView hours;
        public TextView title;
        public TextView desc;
        public TextView status;
        public TextView rightButton;
        public TextView leftButton;
        public ImageView statusIcon;
        public ImageView arrowIcon;

        private ViewHolder() {}
    }
}
