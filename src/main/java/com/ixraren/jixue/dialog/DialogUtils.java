/*
 * Builds and shows the app's pop-up dialogs, using one inflated alert layout or separate share and
 * lesson layouts. The public show methods are presets that fix the layout type and default texts
 * and then call buildDialog. buildDialog shows the dialog, installs the layout and fills only the
 * parts that its type uses. Every show method stores its dialog in currentDialog, and the shared
 * dismissListener closes whatever is stored there at click time, so it always acts on the most
 * recently shown dialog.
 */
package com.ixraren.jixue.dialog;

import com.ixraren.xuetuan.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.LessonListAdapter;
import com.ixraren.jixue.adapter.ShareIconAdapter;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.CourseItem;

import java.util.ArrayList;

public class DialogUtils {
	private DialogUtils() {

	}

	/**
	 * Created lazily on the first getInstance call. After that, every caller shares this instance,
	 * its currentDialog and its dismissListener.
	 */
	private static DialogUtils instance;

	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	/**
	 * Holds the most recently shown dialog. Each show method overwrites it, and
	 * DismissClickListener reads it when a button is clicked.
	 */
	Dialog currentDialog;

	/**
	 * Values 0 to 4 select buildDialog's cardType. TYPE_LEFT_CONTENT and TYPE_DEFAULT are passed
	 * as contentType instead.
	 */
	private static final int TYPE_SIMPLE = 0;
	private static final int TYPE_CARD = 1;
	private static final int TYPE_TIEZI = 2;
	private static final int TYPE_SHARE = 3;
	private static final int TYPE_TITLE = 4;
	private static final int TYPE_LEFT_CONTENT = 5;

	private static final int TYPE_DEFAULT = 6;

	/**
	 * Fallback texts that buildDialog applies to null arguments: the title under TYPE_SIMPLE,
	 * TYPE_CARD and TYPE_TIEZI, and the message under TYPE_SIMPLE. An empty string is not
	 * replaced.
	 */
	private static final String DEFAULT_TITLE = "提示";

	private static final String DEFAULT_MESSAGE = "您确定吗？";

	private static final String OK_TEXT = "确定";

	private static final String CANCEL_TEXT = "取消";

	/**
	 * 点击事件，点击后 dismiss 掉当前对话框。
	 */
	private OnClickListener dismissListener = new DismissClickListener(this);

	/**
	 * 显示上传头像对话
	 */
	public Dialog showUploadAvatarDialog(Context context, OnClickListener listener) {
		// A null title and null button texts fall back to "提示", "确定" and "取消". A null cancel
		// listener only dismisses the dialog.
		return this.showDefaultDialog(context, null, "确认上传头像", null, null, listener, null);
	}

	public Dialog showUploadPhotoDialog(Context context, OnClickListener listener) {
		return this.showDefaultDialog(context, null, "确认上传图片", null, null, listener, null);
	}

	public Dialog showTwoButtonDialog(Context context, String title, String message, String okStr,
			String cancelStr,
			OnClickListener okListener, OnClickListener cancelListener) {
		// Under TYPE_TITLE, a null or empty title hides the whole title bar instead of using "提示".
		// The message area is shown only for a non-empty message.
		this.currentDialog = buildDialog(context, title, message, okStr, cancelStr, okListener,
				cancelListener, null, null, null, TYPE_TITLE, TYPE_DEFAULT);
		return this.currentDialog;
	}

	public Dialog showSimpleDialog(Context context, String okStr,
			String cancelStr,
			OnClickListener okListener, OnClickListener cancelListener) {
		// Passes no title or message. TYPE_SHARE swaps the normal title bar for the share title
		// and leaves the message area as the layout defines it.
		this.currentDialog = buildDialog(context, null, null, okStr, cancelStr, okListener,
				cancelListener, null, null, null, TYPE_SHARE, TYPE_DEFAULT);
		return this.currentDialog;
	}

	/**
	 * 照片来源对话类型
	 *
	 * @param camera
	 *            拍照按钮的点击事件
	 * @param album
	 *            图库按钮的点击事件
	 */
	public Dialog showPhotoSourceDialog(Context context, OnClickListener camera, OnClickListener album) {
		// The two buttons become the choices: "拍照" runs camera and "图库" runs album. A null
		// listener makes its button only dismiss the dialog.
		return this.showDefaultDialog(context, null, "选择图片的来源", "拍照", "图库", camera, album);
	}

	public Dialog showConfirmDialog(Context context, String title, String message, String okStr,
			String cancelStr,
			OnClickListener okListener, OnClickListener cancelListener) {
		// Same as showDefaultDialog, except that TYPE_LEFT_CONTENT left-aligns the message text.
		this.currentDialog = buildDialog(context, title, message, okStr, cancelStr, okListener,
				cancelListener, null, null, null, TYPE_SIMPLE, TYPE_LEFT_CONTENT);
		return this.currentDialog;
	}

	public Dialog showDefaultDialog(Context context, String title, String message, String okStr,
			String cancelStr, OnClickListener okListener, OnClickListener cancelListener) {
		this.currentDialog = buildDialog(context, title, message, okStr, cancelStr, okListener,
				cancelListener,
				null, null, null, TYPE_SIMPLE, TYPE_DEFAULT);
		return this.currentDialog;
	}

	/**
	 * 显示名片对话框
	 */
	public Dialog showCardDialog(Context context, String title, String okStr,
			String cancelStr, OnClickListener okListener, OnClickListener cancelListener, String imageUrl,
			String cardTitle, String teacherName) {
		this.currentDialog = buildDialog(context, title, null, okStr, cancelStr, okListener,
				cancelListener, imageUrl, cardTitle, teacherName, TYPE_CARD, TYPE_DEFAULT);
		return this.currentDialog;
	}

	public Dialog showTieziDialog(Context context, String title, String okStr,
			String cancelStr, OnClickListener okListener, OnClickListener cancelListener, String imageUrl,
			String cardTitle, String cardDesc) {
		// The description travels through buildDialog's teacherName parameter into tiezi_desc.
		this.currentDialog = buildDialog(context, title, null, okStr, cancelStr, okListener,
				cancelListener, imageUrl, cardTitle, cardDesc, TYPE_TIEZI, TYPE_DEFAULT);
		return this.currentDialog;
	}

	/**
	 * 创建对话框
	 * 
	 * @param cardType
	 *            对话框的类型，有 TYPE_SIMPLE(标准对话框)， TYPE_CARD(显示名片对话框) 等
	 * @param contentType
	 *            为 TYPE_LEFT_CONTENT 时内容文本靠左显示
	 */
	private Dialog buildDialog(Context context, String title, String message, String okStr,
			String cancelStr,
			OnClickListener okListener, OnClickListener cancelListener, String imageUrl, String cardTitle,
			String teacherName, int cardType, int contentType) {
		// Assigned at once so that the dismissListener installed below closes this dialog.
		this.currentDialog = new AlertDialog.Builder(context).create();

		LayoutInflater _inflater = LayoutInflater.from(context);
		View dialogView = _inflater.inflate(R.layout.dialog_simple_alert,
				null);
		// show() runs before setContentView so that the inflated layout replaces the content
		// AlertDialog installs when it is first shown. Reversing the order would leave the layout
		// overwritten.
		currentDialog.show();
		currentDialog.getWindow().setContentView(dialogView);

		// 确定按钮
		((Button) dialogView.findViewById(R.id.ok))
				.setText(okStr == null ? OK_TEXT : okStr);
		((Button) dialogView.findViewById(R.id.ok)).setOnClickListener(okListener == null
				? dismissListener
				: okListener);

		// 取消按钮
		((Button) dialogView.findViewById(R.id.cancel))
				.setText(cancelStr == null ? CANCEL_TEXT : cancelStr);
		((Button) dialogView.findViewById(R.id.cancel))
				.setOnClickListener(cancelListener == null ? dismissListener : cancelListener);

		// Only the section this type needs is made visible. The other sections keep the visibility
		// the layout gives them.
		switch (cardType) {
			case TYPE_SIMPLE:
				((TextView) dialogView.findViewById(R.id.title))
						.setText(title == null ? DEFAULT_TITLE : title);
				dialogView.findViewById(R.id.simple_content)
						.setVisibility(View.VISIBLE);
				switch (contentType) {
				// contentType is read only under TYPE_SIMPLE. Left gravity is applied before the
				// text is set.
				case TYPE_LEFT_CONTENT:
					((TextView) dialogView.findViewById(R.id.simple_content))
							.setGravity(Gravity.LEFT);
					break;
				default:

					break;
				}
				((TextView) dialogView.findViewById(R.id.simple_content))
						.setText(message
								== null ? DEFAULT_MESSAGE : message);
				break;
			case TYPE_CARD:
				((TextView) dialogView.findViewById(R.id.title))
						.setText(title
								== null ? DEFAULT_TITLE : title);
				dialogView.findViewById(R.id.content_card)
						.setVisibility(View.VISIBLE);

				// Image loading is handed to ImageLoader. A null cardTitle or teacherName leaves
				// that text field empty.
				ImageLoader.getInstance().displayImage(imageUrl,
						(ImageView) dialogView.findViewById(R.id.card_photo));
				((TextView) dialogView.findViewById(R.id.card_title)).setText(cardTitle);
				((TextView) dialogView.findViewById(R.id.card_desc)).setText(teacherName);
				break;
			case TYPE_TIEZI:
				((TextView) dialogView.findViewById(R.id.title))
						.setText(title
								== null ? DEFAULT_TITLE : title);
				dialogView.findViewById(R.id.content_tiezi)
						.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(imageUrl,
						(ImageView) dialogView.findViewById(R.id.tiezi_photo));
				((TextView) dialogView.findViewById(R.id.tiezi_title)).setText(cardTitle);
				((TextView) dialogView.findViewById(R.id.tiezi_desc)).setText(teacherName);
				break;
			case TYPE_SHARE:
				dialogView.findViewById(R.id.dialog_title).setVisibility(
						View.GONE);
				dialogView.findViewById(R.id.dialog_title_share).setVisibility(
						View.VISIBLE);
				break;
			case TYPE_TITLE:
				// TextUtils.isEmpty treats null and "" alike, so either one hides the title bar.
				// For example, showTwoButtonDialog with title "" shows only the message and the
				// buttons.
				if (!TextUtils.isEmpty(title)) {
					((TextView) dialogView.findViewById(R.id.title))
							.setText(title);
				}
				else {
					dialogView.findViewById(R.id.dialog_title).setVisibility(
							View.GONE);
				}
				if (!TextUtils.isEmpty(message)) {
					dialogView.findViewById(R.id.simple_content)
							.setVisibility(View.VISIBLE);
					((TextView) dialogView.findViewById(R.id.simple_content))
							.setText(message);
				}
				break;
			default:
				break;
		}

		return this.currentDialog;
	}

	public Dialog showShareDialog(Context context, OnItemClickListener listener) {
		return showShareGrid(context, listener, true);
	}

	public Dialog showShareGrid(Context context, OnItemClickListener listener, boolean showShareTextIcon) {
		// Uses the same show-then-set-content order as buildDialog, with a full-width window
		// pinned to the bottom of the screen.
		this.currentDialog = new AlertDialog.Builder(context).create();
		currentDialog.show();
		Window win = currentDialog.getWindow();
		win.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		win.setGravity(Gravity.BOTTOM);
		win.setContentView(R.layout.dialog_share);
		GridView grid = (GridView) win.findViewById(R.id.grid);
		// showShareTextIcon decides whether the adapter includes its text-share icon. Item clicks
		// go straight to listener, and nothing here dismisses the dialog on an item click.
		ShareIconAdapter adapter = new ShareIconAdapter(showShareTextIcon);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);

		win.findViewById(R.id.cancel).setOnClickListener(dismissListener);
		return this.currentDialog;
	}

	public Dialog showUnstartedLessonDialog(Context context, View anchorView,
			ArrayList<CourseItem> list,
			OnItemClickListener listener) {
		this.currentDialog = new AlertDialog.Builder(context).create();

		currentDialog.show();
		Window win = currentDialog.getWindow();
		win.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		win.setGravity(Gravity.BOTTOM);
		win.setContentView(R.layout.dialog_lesson_unstart);
		// With fewer than five items the list wraps its content; with five or more it is capped at
		// 200dp converted to pixels. For example, 3 items wrap, while 8 items scroll within 200dp.
		// list must be non-null because its size is read.
		int height = (list.size() < 5
				? LayoutParams.WRAP_CONTENT
				: LoginChecker.dpToPx(200));

		ListView lessonList = (ListView) win.findViewById(R.id.list);
		lessonList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		// Item clicks reach listener only. The dialog stays open unless the caller dismisses it.
		lessonList.setAdapter(new LessonListAdapter(list));
		lessonList.setOnItemClickListener(listener);
		return this.currentDialog;
	}
}
