/*
 * Static helpers that build and show dialogs and popup windows from layout resources, attach the
 * caller's listeners, and return the shown window so the caller can dismiss it. AlertDialog
 * helpers call show() before setting the window content, because AlertDialog installs its own
 * layout when first shown and would replace an earlier one. The popup helpers share one setup of
 * an empty BitmapDrawable background, focus and outside touch, then position relative to an anchor
 * view. The date picker wires DateChangeListener and DateTimeChangeListener to one TextView, which
 * both callbacks overwrite or clear.
 */
package com.ixraren.jixue.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.adapter.BannerPagerAdapter;
import com.ixraren.jixue.adapter.CommonIssueAdapter;
import com.ixraren.jixue.adapter.LessonListAdapter;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.widget.picker.DateTimePickerDialog;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.Date;

public class DialogHelper {

	public static AlertDialog showListDialog(Context context, String title, ArrayList<Pair<String, String>> pairs,
			PairClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_list);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The list height is capped at 400dp only when there are more than six pairs; seven pairs
		// give a 400dp window, while six or fewer keep the default height.
		if (pairs.size() > 6) {
			layoutParams.height = LoginChecker.dpToPx(400);
		}
		dialog.getWindow().setAttributes(layoutParams);
		((TextView) dialog.getWindow().findViewById(R.id.title)).setText(title);
		ListView listView = (ListView) dialog.getWindow().findViewById(R.id.list);
		// Row clicks go through the adapter to the caller's PairClickListener; this method adds no
		// click handling of its own.
		CommonIssueAdapter adapter = new CommonIssueAdapter(pairs, listener);
		listView.setAdapter(adapter);
		return dialog;
	}

	public static Dialog showNewPasswordDialog(Context context, OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		// Window features must be requested before any content is added to a Dialog, so this call
		// has to stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(R.layout.dialog_newpwd);
		dialog.getWindow().findViewById(R.id.savepwd).setOnClickListener(listener);
		dialog.show();
		return dialog;
	}

	public static Dialog showPagerDialog(Context context, ArrayList<String> imageIds) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new BannerPagerAdapter(context, imageIds));
		// Opens at the image count times 100, a multiple of the count, so three images start at
		// item 300 and an empty list starts at 0.
		pager.setCurrentItem(imageIds.size() * 100);
		dialog.getWindow().setContentView(pager);
		return dialog;
	}

	/**
	 * Accept and reject callbacks for a yes-or-no choice.
	 */
	public static interface ConfirmCallback {

		public void onAccept();

		public void onReject();

	}

	/**
	 * Receives both strings of a clicked Pair from the list dialog's adapter.
	 */
	public static interface PairClickListener {

		public void onClick(String val, String tag);

	}

	/**
	 * Both listeners write into the same TextView: a date change clears it or adds the selected
	 * time, and a time change also checks the hour when the date is today.
	 */
	public static void showDatePicker(Context context, int layout, Date nowDate, TextView timeContainer) {
		DateTimePickerDialog timePickerDialog = new DateTimePickerDialog(context, nowDate, layout);
		timePickerDialog.setOnDateChangedListener(new DateChangeListener(timeContainer));
		timePickerDialog.setOnTimeChangedListener(new DateTimeChangeListener(timeContainer));
		timePickerDialog.show();
	}

	public static void showTimePicker(Context context, int initHour, int initMinute, int is24HoueView,
			TextView container) {
		new com.ixraren.jixue.widget.self.TimePickerDialog(context, initHour, initMinute, is24HoueView, container).show();
	}

	public static PopupWindow showPopupTips(Context context, View anchor, int messageId, OnClickListener listener) {
		// These 78dp by 33dp sizes only place the popup, which itself wraps its content; if the
		// layout's real size differs, the popup will sit off centre.
		int width = LoginChecker.dpToPx(78);
		int height = LoginChecker.dpToPx(33);
		PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.dialog_pop_tips, null),
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// An empty BitmapDrawable background, together with outside touch enabled, lets a tap
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		TextView action = (TextView) popupWindow.getContentView().findViewById(R.id.action);
		// The string resource id is also stored as the tag, so one shared listener can tell which
		// message was clicked.
		action.setTag(messageId);
		action.setText(messageId);
		action.setOnClickListener(listener);
		// The x offset centres a 78dp-wide popup on the anchor, and the negative y offset lifts it
		// above the anchor's top edge. For a 200px by 100px anchor at density 2, the popup is 156
		// by 66px, so x = 100 - 78 = 22 and y = -(100 + 66) = -166.
		popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - width / 2, -(anchor.getHeight() + height));
		return popupWindow;
	}

	/**
	 * show xuetuanDetail menu
	 * */
	public static PopupWindow showTitleMenu(Context context, View anchor, OnClickListener teacherChat,
			OnClickListener xuetuanNotice, OnClickListener xuetuanMember, OnClickListener feedback,
			OnClickListener notify, OnClickListener detail, boolean isTeacherMode) {
		PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.dialog_title_menu,
				null), context.getResources().getDimensionPixelOffset(R.dimen.menu_title_item_width),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.getContentView().findViewById(R.id.menu_show_teacher_chat_only).setOnClickListener(teacherChat);
		popupWindow.getContentView().findViewById(R.id.menu_xuetuan_notice).setOnClickListener(xuetuanNotice);
		popupWindow.getContentView().findViewById(R.id.menu_xuetuan_member).setOnClickListener(xuetuanMember);
		popupWindow.getContentView().findViewById(R.id.menu_notify).setOnClickListener(notify);
		popupWindow.getContentView().findViewById(R.id.menu_feedback).setOnClickListener(feedback);
		popupWindow.getContentView().findViewById(R.id.menu_xuetuan_detail).setOnClickListener(detail);
		TextView showTeacherChatText = (TextView) popupWindow.getContentView().findViewById(
				R.id.menu_show_teacher_chat_only_text);
		// The first item's label depends on the mode: show all in teacher mode, or show the group
		// leader only otherwise.
		if (isTeacherMode) {
			showTeacherChatText.setText(R.string.chat_menu_show_all);
		} else {
			showTeacherChatText.setText(R.string.chat_menu_show_tuanzhang);
		}
		// getWidth returns the width given to the constructor, so this x offset puts the popup's
		// right edge 12dp inside the anchor's right edge, 3dp below it.
		popupWindow.showAsDropDown(anchor, -(popupWindow.getWidth() + LoginChecker.dpToPx(12) - anchor.getWidth()),
				LoginChecker.dpToPx(3));
		return popupWindow;
	}

	/**
	 * idListeners must alternate an Integer view id and an OnClickListener, for example (R.id.a,
	 * first, R.id.b, second). An odd count fails at i + 1 with an index error, and a wrong type
	 * fails with a ClassCastException.
	 */
	public static PopupWindow showIdClickMenu(Context context, View anchor, int layoutId, Object... idListeners) {
		PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(layoutId, null),
				context.getResources().getDimensionPixelOffset(R.dimen.menu_title_item_width),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// idListeners holds pairs of view id and click listener
		for (int i = 0; i < idListeners.length; i += 2) {
			int id = (Integer) idListeners[i];
			OnClickListener listener = (OnClickListener) idListeners[i + 1];
			popupWindow.getContentView().findViewById(id).setOnClickListener(listener);
		}
		popupWindow.showAsDropDown(anchor, -(popupWindow.getWidth() + LoginChecker.dpToPx(12) - anchor.getWidth()),
				LoginChecker.dpToPx(3));
		return popupWindow;
	}

	public static PopupWindow showPayMenu(Context context, View anchor, OnClickListener onZhiClicked,
			OnClickListener onCardClicked) {
		PopupWindow popupWindow = new PopupWindow(
				LayoutInflater.from(context).inflate(R.layout.dialog_pay_menu, null),
				LoginChecker.dpToPx(125), WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.getContentView().findViewById(R.id.menu_pay_zhi).setOnClickListener(onZhiClicked);
		popupWindow.getContentView().findViewById(R.id.menu_pay_card).setOnClickListener(onCardClicked);
		popupWindow.showAsDropDown(anchor, -(popupWindow.getWidth() + LoginChecker.dpToPx(12) - anchor.getWidth()),
				LoginChecker.dpToPx(3));
		return popupWindow;
	}

	public static AlertDialog showWelcomeDialog(Context context, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.welcome_dialog,
				null);
		((TextView) contentView.findViewById(R.id.dialog_text)).setText(msg);
		((TextView) contentView.findViewById(R.id.dismiss_text)).setOnClickListener(new DismissClickListener2(dialog));
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		return dialog;
	}

	public static AlertDialog showPayDialog(Context context, OnClickListener onZhiClicked,
			OnClickListener onCardClicked, int layoutId) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);
		// These listeners belong to the caller; nothing here dismisses the dialog after a pay
		// choice, so callers close it through the returned instance.
		contentView.findViewById(R.id.menu_pay_zhi).setOnClickListener(onZhiClicked);
		contentView.findViewById(R.id.menu_pay_card).setOnClickListener(onCardClicked);
		// Set before show() so the window draws no default frame and only the inflated layout's
		// own background appears.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		return dialog;
	}

	public static AlertDialog showConfirmDialog(Context context, String msg, OnClickListener okListener,
			OnClickListener cancelListener, int layoutId) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) contentView.findViewById(R.id.mention_text)).setText(Html.fromHtml(msg));
		contentView.findViewById(R.id.dialog_ok).setOnClickListener(okListener);
		contentView.findViewById(R.id.dialog_cancel).setOnClickListener(cancelListener);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		return dialog;
	}

	public static PopupWindow showUnstartedLessons(Context context, View anchor, ArrayList<CourseItem> courses,
			OnItemClickListener listener) {
		// Fewer than five courses wrap the content; five or more fix the height at 242dp, so the
		// list scrolls inside it.
		int height = (courses.size() < 5 ? WindowManager.LayoutParams.WRAP_CONTENT : LoginChecker.dpToPx(242));
		PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.dialog_lesson_unstart,
				null), WindowManager.LayoutParams.MATCH_PARENT, height, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ListView list = ((ListView) popupWindow.getContentView().findViewById(R.id.list));
		list.setAdapter(new LessonListAdapter(courses));
		list.setOnItemClickListener(listener);
		// Full-width sheet pinned to the bottom centre of the anchor's window; update() runs after
		// showing here, unlike the other popups.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
		return popupWindow;
	}

	public static final void showServerSelectDialog(Context context, DialogInterface.OnClickListener listener) {
		// The preselected item follows which of three known base URLs ApiUrls.baseUrl equals,
		// mapped in order to items 0, 1 and 2; an unknown URL leaves item 0 selected.
		int whichButton = 0;
		if (ApiUrls.baseUrl.equals("http://203.0.113.1/api/v1.1")) {
			whichButton = 0;
		} else if (ApiUrls.baseUrl.equals("http://203.0.113.2/api/v1.1")) {
			whichButton = 1;
		} else if (ApiUrls.baseUrl.equals("http://www.server.example/api/v1.1")) {
			whichButton = 2;
		}
		new AlertDialog.Builder(context)
				.setTitle("切换服务器ip环境")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "测试环境21", "测试环境87", "正式环境86" }, whichButton, listener)
				.setNegativeButton("取消", null).show();

	}

	/** show ActionTextView in the top of the anchor view */
	public static PopupWindow showTwoActionTips(Context context, View anchor, int leftMsgId, int rightMsgId,
			OnClickListener leftOnclick, OnClickListener rightOnclick) {

		int width = LoginChecker.dpToPx(78);
		int height = LoginChecker.dpToPx(33);
		PopupWindow popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.dialog_pop_tips2,
				null), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		TextView actionLeft = (TextView) popupWindow.getContentView().findViewById(R.id.action_left);
		actionLeft.setTag(leftMsgId);
		actionLeft.setText(leftMsgId);
		actionLeft.setOnClickListener(leftOnclick);

		TextView actionRight = (TextView) popupWindow.getContentView().findViewById(R.id.action_right);
		actionRight.setTag(rightMsgId);
		actionRight.setText(rightMsgId);
		actionRight.setOnClickListener(rightOnclick);

		// Uses the same placement as showPopupTips, centring a 78dp width on the anchor even
		// though this layout holds two actions.
		popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - width / 2, -(anchor.getHeight() + height));
		return popupWindow;
	}

}
