/*
 * Renders each Question as a row with a status-coloured title bar, an optional countdown, the
 * creation time, title, text, cost and comment count. getView recycles rows through an
 * IssueViewHolder stored as the view tag and refills every field from the question. setCountdown
 * splits a seconds value into padded hours, minutes and seconds, and formatTime reshapes an ISO
 * timestamp for display. The holder keeps each countdown field's original background so a recycled
 * row can return from the overdue look.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.IssueStatusHelper;
import com.ixraren.jixue.dialog.TimeFormatter;
import com.ixraren.jixue.parser.Models.Question;

import java.util.ArrayList;

public class IssueListAdapter extends BaseAdapter {
    private ArrayList<Question> items;

    /**
     * Holds the row's views plus the countdown fields' backgrounds as first inflated, which
     * setCountdown puts back when time is not over.
     */
    private class IssueViewHolder {

	public TextView create_time, title, text, cost, status, comment;
	public TextView hour_tv, minute_tv, second_tv;
	public RelativeLayout titleBar;

	public LinearLayout countdownLayout;

	public android.graphics.drawable.Drawable hourBg, minuteBg, secondBg;

	public IssueViewHolder(View view) {
	    titleBar = (RelativeLayout) view.findViewById(R.id.issue_titlebar);
	    countdownLayout = (LinearLayout) view.findViewById(R.id.countdown_layout);
	    hour_tv = (TextView) view.findViewById(R.id.hour_tv);
	    minute_tv = (TextView) view.findViewById(R.id.minute_tv);
	    second_tv = (TextView) view.findViewById(R.id.second_tv);
	    // Captured once at construction, before setCountdown can swap in the overdue background,
	    // so the normal look is always available for restoring.
	    hourBg = hour_tv.getBackground();
	    minuteBg = minute_tv.getBackground();
	    secondBg = second_tv.getBackground();
	    create_time = (TextView) view.findViewById(R.id.create_time);
	    status = (TextView) view.findViewById(R.id.status);
	    title = (TextView) view.findViewById(R.id.title);
	    text = (TextView) view.findViewById(R.id.text);
	    cost = (TextView) view.findViewById(R.id.cost);
	    comment = (TextView) view.findViewById(R.id.comment);
	}

    }

    public IssueListAdapter(ArrayList<Question> items) {
	this.items = items;
    }

    @Override
    public int getCount() {
	return items.size();
    }

    @Override
    public Object getItem(int position) {
	return items.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	IssueViewHolder holder = null;
	Question issue = items.get(position);
	if (convertView == null) {
	    convertView = LayoutInflater.from(TupoApplication.instance).inflate(
		    R.layout.list_myissue_item, null);
	    holder = new IssueViewHolder(convertView);
	    convertView.setTag(holder);
	} else {
	    holder = (IssueViewHolder) convertView.getTag();
	}

	// Background and label both come from the status code, so a recycled row never keeps the
	// previous question's status look.
	holder.titleBar.setBackgroundResource(IssueStatusHelper.getBackground(issue.status));
	holder.status.setText(IssueStatusHelper.getText(issue.status));

	// 时间显示限制
	if (issue.status == 1 || issue.status == 2 || issue.status == 5 || issue.status == 4) {
	    holder.countdownLayout.setVisibility(View.VISIBLE);
	    // For status codes 1, 2, 4 and 5, secondsLeft is passed as the remaining time in seconds. Other
	    // codes hide the countdown.
	    setCountdown(holder, issue.secondsLeft);
	} else {
	    holder.countdownLayout.setVisibility(View.GONE);
	}

	// createTime is expected in the ISO form that formatTime splits.
	holder.create_time.setText(formatTime(issue.createTime));

	holder.title.setText(issue.title);
	holder.text.setText(issue.text);
	holder.cost.setText(String.valueOf(issue.cost));
	// comments must be non-null, and its size is shown as the comment count.
	holder.comment.setText(String.valueOf(issue.comments.size()));

	return convertView;
    }


    /**
     * Splits leftTime with integer division: 3725 gives 3725/3600 = 1 hour, (3725-3600)/60 = 2
     * minutes and 3725-3600-120 = 5 seconds. Negative input truncates toward zero in each part, so
     * -3725 gives -1, -2 and -5. Only a negative hour switches to the overdue background, so -59
     * yields hour 0 and keeps the normal look.
     */
    public void setCountdown(IssueViewHolder holder, long leftTime) {
	int hlife = (int) (leftTime / (3600));// 时
	int mlife = (int) ((leftTime - hlife * 3600) / 60);// 分
	int slife = (int) (leftTime - hlife * 3600 - mlife * 60);// 秒

	holder.hour_tv.setText(TimeFormatter.pad(hlife));
	holder.minute_tv.setText(TimeFormatter.pad(mlife));
	holder.second_tv.setText(TimeFormatter.pad(slife));

	if (hlife < 0) {// 超时

	    holder.hour_tv.setBackgroundResource(R.drawable.overdue_clock_bg);
	    holder.minute_tv.setBackgroundResource(R.drawable.overdue_clock_bg);
	    holder.second_tv.setBackgroundResource(R.drawable.overdue_clock_bg);

	} else {
	    // Puts back the backgrounds saved in the holder, undoing any overdue look a recycled row
	    // still carries.
	    holder.hour_tv.setBackgroundDrawable(holder.hourBg);
	    holder.minute_tv.setBackgroundDrawable(holder.minuteBg);
	    holder.second_tv.setBackgroundDrawable(holder.secondBg);
	}

    }



    /**
     * 将 ISO 格式的时间字符串转为“日期 时间”格式。
     */
    private String formatTime(String value) {

	// A value like yyyy-MM-ddTHH:mm:ss.SSS loses everything from the first dot, then is split at T
	// into "yyyy-MM-dd HH:mm:ss". The value must contain a T, or reading the second part throws.
	String[] strs1 = value.split("\\.");
	String[] strs2 = strs1[0].split("T");
	return strs2[0] + " " + strs2[1];

    }

}
