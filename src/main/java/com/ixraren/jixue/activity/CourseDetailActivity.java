package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixraren.jixue.adapter.ImageGridAdapter;
import com.ixraren.jixue.download.DownloadManager;
import com.ixraren.jixue.parser.Models.Question;
import com.ixraren.jixue.parser.Models.Reply;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseActivity {
	public Question courseDetail;
	public ArrayList<Reply> questionAttachments, answerAttachments, questionImages,
			questionFiles, answerImages, answerFiles;
	public ImageGridAdapter imageAdapter;
	public static final int STATUS_0 = 0, STATUS_1 = 1, STATUS_2 = 2, STATUS_3 = 3, STATUS_4 = 4,
			STATUS_5 = 5, STATUS_6 = 6, STATUS_7 = 7, STATUS_8 = 8, MSG_COUNTDOWN_TICK = 9, MSG_FILE_DOWNLOADED = 10,
			STATUS_20 = 20;
	public int hours, minutes, seconds;
	public int pendingIndex;
	public Reply selectedAttachment;

	public AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener2(
			this);
	public AdapterView.OnItemClickListener attachmentItemClickListener = new AttachmentItemClickListener2(
			this);

	Handler handler = new CourseDetailHandler(this);

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a Question under "issue_detail", or the next line throws.
		courseDetail = (Question) getIntent().getSerializableExtra("issue_detail");
		questionAttachments = courseDetail.attachments;
		answerAttachments = courseDetail.answerAttachments;
		// Attachments with the isImage flag set go to the image lists; the rest go to the file lists.
		classifyFirstLessons(questionAttachments);
		classifySecondLessons(answerAttachments);
		// secondsLeft is split as a number of seconds. For example, 3725 gives 1 h, 2 min, 5 s.
		hours = courseDetail.secondsLeft / 3600;
		minutes = (courseDetail.secondsLeft - hours * 3600) / 60;
		seconds = courseDetail.secondsLeft - hours * 3600 - minutes * 60;
		// Started only after hours, minutes and seconds are set, since the thread counts them
		// down. It stops once the screen is destroyed.
		new CountdownThread(this).start();
		// The files are fetched at once, so that a click can open them.
		new Thread() {
			@Override
			public void run() {
				downloadAttachments();
			}
		}.start();
	}

	/**
	 * Fetches the files (not the pictures) of the question and of its answer; each one fetched
	 * posts MSG_FILE_DOWNLOADED, which tells the user it can be opened.
	 */
	void downloadAttachments() {
		ArrayList<Reply> files = new ArrayList<Reply>(questionFiles);
		files.addAll(answerFiles);
		for (Reply file : files) {
			if (isDestroyed) {
				return;
			}
			if (!DownloadManager.getInstance().isDownloaded(file.url, file.name)
					&& DownloadManager.getInstance().download(file.url, file.name)) {
				handler.sendEmptyMessage(MSG_FILE_DOWNLOADED);
			}
		}
	}

	public void setListHeightToContent(ListView lv) {
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, lv);
			// measure(0, 0) passes an unspecified size spec, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Example: three rows of 40 px with 1 px dividers give 122.
		params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		lv.setLayoutParams(params);
	}

	public void countDown() {
		// Stops at 0:00:00. Otherwise it borrows from minutes and hours, so 1:00:00 becomes
		// 0:59:59.
		if (hours == 0 && minutes == 0 && seconds == 0) {
			return;
		}
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
			}
		}
	}

	public void onCountdownTick() {
	}

	public void classifyFirstLessons(ArrayList<Reply> lessons) {
		questionImages = new ArrayList<Reply>();
		questionFiles = new ArrayList<Reply>();
		for (int i = 0; i < lessons.size(); i++) {
			Reply r = lessons.get(i);
			if (r.isImage) {
				questionImages.add(r);
			} else {
				questionFiles.add(r);
			}
		}
	}

	public void classifySecondLessons(ArrayList<Reply> lessons) {
		answerImages = new ArrayList<Reply>();
		answerFiles = new ArrayList<Reply>();
		for (int i = 0; i < lessons.size(); i++) {
			Reply r = lessons.get(i);
			if (r.isImage) {
				answerImages.add(r);
			} else {
				answerFiles.add(r);
			}
		}
	}
}
