/*
 * Shows one issue to the tutor and lets them act on it, reading everything from the inherited
 * courseDetail and the shared session. onCreate sets the layout and calls initViews, which fills
 * every view once and uses courseDetail.status to choose the tag image and which of three action
 * rows to show. The buttons send an obtain or accept POST with request id 0, open confirmation
 * dialogs, or start AnswerActivity for a result. onSuccess and onActivityResult report 20 and
 * mostly close the screen. The accepted flag set on success feeds the toast shown on the back key.
 */
package com.ixraren.jixue.teacher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.CourseDetailActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.CommentAdapter;
import com.ixraren.jixue.adapter.ImageGridAdapter;
import com.ixraren.jixue.dialog.TimeFormatter;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.CommentListView;
import com.ixraren.jixue.widget.self.DrawableCenterTextView;
import com.ixraren.xuetuan.teacher.R;

/**
 * Issue detail screen for a teacher. It shows the issue, then picks a tag and an action row from
 * courseDetail.status. Result code 20 tells the caller that the issue's state changed.
 */
public class IssueDetailActivity extends CourseDetailActivity {

	private ImageView studentPhoto;
	private TextView studentName;
	private TextView issueTime;
	private LinearLayout countdownLayout;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	private ImageView issueTag;
	private TextView issueCost;
	private TextView issueTitle;
	private TextView issueContent;
	private GridView issueImageGrid;
	private GridView issueFileGrid;

	private TextView tipsText;
	private LinearLayout commentLayout;
	private TextView commentText;
	private CommentListView commentList;
	private CommentAdapter commentAdapter;

	private FrameLayout interactLayout;
	
	private LinearLayout ignoreOrObtainLayout;
	private DrawableCenterTextView ignoreButton;
	private DrawableCenterTextView obtainButton;
	private LinearLayout denyOrAcceptLayout;
	private DrawableCenterTextView denyButton;
	private DrawableCenterTextView acceptButton;
	private LinearLayout abandonOrAnswerLayout;
	
	/**
	 * Becomes true only after a successful request with id 0, and only onBackPressed reads it.
	 */
	private boolean accepted;

	private LinearLayout answerDisplay;
	private TextView answerTime;
	private TextView answerDesc;
	private GridView answerImageGrid;
	private GridView answerFileGrid;
	private ImageView tutorPhoto;
	private TextView tutorName;

	private LinearLayout reviewDisplay;
	private ImageView reviewImage;
	private TextView reviewLabel;
	private TextView reviewContent;
	private ImageView reviewPhoto;
	private TextView reviewName;
	private TextView reviewTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_issue_detail);

		((TextView) findViewById(R.id.home_left))
				.setText(R.string.title_activity_issue_detail);
		// The home view routes to onClick, which closes the screen the same way the ignore button
		// does.
		findViewById(R.id.home).setOnClickListener(this);

		initViews();
	}

	private void initViews() {
		studentPhoto = (ImageView) findViewById(R.id.student_photo);
		studentName = (TextView) findViewById(R.id.student_name);
		issueTime = (TextView) findViewById(R.id.issue_time);
		countdownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
		hourText = (TextView) findViewById(R.id.hour_tv);
		minuteText = (TextView) findViewById(R.id.minute_tv);
		secondText = (TextView) findViewById(R.id.second_tv);
		issueTag = (ImageView) findViewById(R.id.issue_tag);
		issueCost = (TextView) findViewById(R.id.issue_cost);
		issueTitle = (TextView) findViewById(R.id.issue_title);
		issueContent = (TextView) findViewById(R.id.issue_content);

		issueImageGrid = (GridView) findViewById(R.id.issue_image_grid);
		issueFileGrid = (GridView) findViewById(R.id.issue_file_grid);
		tipsText = (TextView) findViewById(R.id.tips_tv);
		answerTime = (TextView) findViewById(R.id.answer_time);
		answerDesc = (TextView) findViewById(R.id.anwser_desc);
		answerImageGrid = (GridView) findViewById(R.id.answer_image_grid);
		answerFileGrid = (GridView) findViewById(R.id.answer_file_grid);
		tutorPhoto = (ImageView) findViewById(R.id.tutor_photo);
		tutorName = (TextView) findViewById(R.id.tutor_name);
		commentText = (TextView) findViewById(R.id.comment_text);

		commentList = (CommentListView) findViewById(R.id.comment_list);
		// courseDetail is read directly, with no null check, so it must already hold loaded data,
		// including a non-null comments list, before initViews runs.
		commentAdapter = new CommentAdapter(this, courseDetail.comments);
		commentList.setAdapter(commentAdapter);
		// Runs after the adapter is attached, so the measured height covers the comments already
		// loaded.
		setListHeightToContent(commentList);

		ImageLoader.getInstance().displayImage(courseDetail.photo, studentPhoto);
		studentName.setText(courseDetail.name);

		// formatTime needs createTime to contain a 'T', so a value without one fails here.
		issueTime.setText(formatTime(courseDetail.createTime));
		issueTitle.setText(courseDetail.title);
		issueCost.setText(String.valueOf(courseDetail.cost));
		issueContent.setText(courseDetail.text);

		// imageAdapter is reassigned for each grid, so after initViews it refers only to the
		// answer-file adapter.
		imageAdapter = new ImageGridAdapter(this, questionImages);
		issueImageGrid.setAdapter(imageAdapter);
		issueImageGrid.setOnItemClickListener(galleryItemClickListener);

		imageAdapter = new ImageGridAdapter(this, questionFiles);
		issueFileGrid.setAdapter(imageAdapter);
		issueFileGrid.setOnItemClickListener(attachmentItemClickListener);

		answerDisplay = (LinearLayout) findViewById(R.id.answer_display);
		imageAdapter = new ImageGridAdapter(this, answerImages);
		answerImageGrid.setAdapter(imageAdapter);
		answerImageGrid.setOnItemClickListener(galleryItemClickListener);

		imageAdapter = new ImageGridAdapter(this, answerFiles);
		answerFileGrid.setAdapter(imageAdapter);
		answerFileGrid.setOnItemClickListener(attachmentItemClickListener);

		reviewDisplay = (LinearLayout) findViewById(R.id.review_display);
		reviewImage = (ImageView) findViewById(R.id.review_image);
		reviewPhoto = (ImageView) findViewById(R.id.review_photo);
		reviewName = (TextView) findViewById(R.id.review_name);
		reviewTime = (TextView) findViewById(R.id.review_time);
		reviewLabel = (TextView) findViewById(R.id.review);
		reviewContent = (TextView) findViewById(R.id.review_content);

		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// With zero comments the layout keeps the visibility set in XML; otherwise the header
		// shows the count, so 3 comments give 评论(3).
		if (courseDetail.comments.size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			commentText.setText("评论" + "(" + courseDetail.comments.size() + ")");
		}

		interactLayout = (FrameLayout) findViewById(R.id.interact_layout);

		ignoreOrObtainLayout = (LinearLayout) findViewById(R.id.ignore_or_obtain);
		denyOrAcceptLayout = (LinearLayout) findViewById(R.id.deny_or_accept);
		abandonOrAnswerLayout = (LinearLayout) findViewById(R.id.abandon_or_answer);

		ignoreButton = (DrawableCenterTextView) findViewById(R.id.ignore_btn);
		obtainButton = (DrawableCenterTextView) findViewById(R.id.obtain_btn);
		denyButton = (DrawableCenterTextView) findViewById(R.id.deny_btn);
		acceptButton = (DrawableCenterTextView) findViewById(R.id.accept_btn);

		ignoreButton.setOnClickListener(this);
		obtainButton.setOnClickListener(this);
		denyButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		findViewById(R.id.abandon_btn).setOnClickListener(this);
		findViewById(R.id.answer_btn).setOnClickListener(this);

		// Show the tag and the actions that fit the issue's state
		switch (courseDetail.status) {
		// Statuses 1 and 2 both show the countdown and tips text and differ only in the action
		// row: 1 offers deny/accept, 2 offers ignore/obtain.
		case 1:
			issueTag.setImageResource(R.drawable.issue_detail_unconfirm_tag);
			countdownLayout.setVisibility(View.VISIBLE);
			denyOrAcceptLayout.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
			break;
		case 2:
			issueTag.setImageResource(R.drawable.issue_detail_untaken_tag);
			countdownLayout.setVisibility(View.VISIBLE);
			ignoreOrObtainLayout.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
			break;
		// Statuses 4 and 5 share the unanswered tag and the abandon/answer row, and show no tips
		// text.
		case 4:
		case 5:
			countdownLayout.setVisibility(View.VISIBLE);
			issueTag.setImageResource(R.drawable.issue_detail_unanswer_tag);
			abandonOrAnswerLayout.setVisibility(View.VISIBLE);
			break;
		// Actions are hidden and onCountdownTick runs once, so the clock texts take the current
		// hours, minutes and seconds, with the overdue background when all three are zero.
		case 12:
			issueTag.setImageResource(R.drawable.issue_detail_overdue_tag);
			interactLayout.setVisibility(View.GONE);
			onCountdownTick();
			break;
		// Solved states 20 and 23 to 25 hide all actions and show the answer; only 23 to 25 add
		// the review block.
		case 20:
			issueTag.setImageResource(R.drawable.issue_detail_solved_tag);
			answerDisplay.setVisibility(View.VISIBLE);
			interactLayout.setVisibility(View.GONE);
			break;
		case 10:
		case 11:
		case 13:
			issueTag.setImageResource(R.drawable.issue_detail_unsolved_tag);
			interactLayout.setVisibility(View.GONE);
			break;
		case 23:
		case 24:
		case 25:
			issueTag.setImageResource(R.drawable.issue_detail_solved_tag);
			answerDisplay.setVisibility(View.VISIBLE);
			reviewDisplay.setVisibility(View.VISIBLE);
			interactLayout.setVisibility(View.GONE);
			// Scores other than 0, 5 and 10 leave the review image and label as they are in the
			// layout.
			switch (courseDetail.reviewScore) {
			case 0:
				reviewImage.setImageResource(R.drawable.icon_review_bad);
				reviewLabel.setText("差评");
				break;
			case 5:
				reviewImage.setImageResource(R.drawable.icon_review_general);
				reviewLabel.setText("中评");
				break;
			case 10:
				reviewImage.setImageResource(R.drawable.icon_review_good);
				reviewLabel.setText("好评");
				break;
			default:
				break;
			}
			// The reviewer photo uses courseDetail.photo, the same URL as the student photo at the
			// top of the page.
			ImageLoader.getInstance().displayImage(courseDetail.photo, reviewPhoto);
			reviewName.setText(courseDetail.reviewName);
			reviewTime.setText(courseDetail.reviewDatetime);
			reviewContent.setText(courseDetail.reviewText);
			break;
		// Any other status leaves the tag image unset and the action rows at their layout
		// visibility.
		default:
			break;
		}

		// The answer block always shows the logged-in user as tutor, so session.userInfo must be
		// non-null; an empty avatar leaves tutorPhoto as laid out.
		tutorName.setText(TupoApplication.session.userInfo.name);
		if (!TextUtils.isEmpty(TupoApplication.session.userInfo.avatar)) {
			ImageLoader.getInstance().displayImage(TupoApplication.session.userInfo.avatar, tutorPhoto);
		}
		// answerTime is shown as received, unlike createTime, which goes through formatTime.
		answerTime.setText(courseDetail.answerTime);
		answerDesc.setText(courseDetail.answerText);

		issueTitle.setFocusable(true);
		issueTitle.setFocusableInTouchMode(true);
		issueTitle.requestFocus();
	}

	/**
	 * Copies the inherited hours, minutes and seconds into the clock, each padded by
	 * TimeFormatter.pad, and switches all three backgrounds to the overdue drawable once every
	 * field is 0; nothing here switches them back.
	 */
	@Override
	public void onCountdownTick() {
		hourText.setText(TimeFormatter.pad(hours));

		minuteText.setText(TimeFormatter.pad(minutes));

		secondText.setText(TimeFormatter.pad(seconds));

		if (hours == 0 && minutes == 0 && seconds == 0) {
			hourText.setBackgroundResource(R.drawable.overdue_clock_bg);
			minuteText.setBackgroundResource(R.drawable.overdue_clock_bg);
			secondText.setBackgroundResource(R.drawable.overdue_clock_bg);
		}
	}

	// Drops the fractional seconds and replaces the "T" separator with a space
	private String formatTime(String data) {
		// Example: "AxyzTBcd.123" becomes "AxyzTBcd" after the split on '.', then "Axyz" and "Bcd"
		// after the split on 'T', giving "Axyz Bcd". A value with no dot passes the first split
		// whole.
		data = data.split("\\.")[0];
		String[] arr = data.split("T");
		return arr[0] + " " + arr[1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ignore_btn:
			// Ignore only closes the screen; it sends no request and sets no result.
			finishActivity();
			break;
		case R.id.obtain_btn:
			// Obtain and accept both use request id 0, so onSuccess handles them the same way by
			// switching to the abandon/answer row.
			new RequestTask(0, ApiUrls.OBTAIN_ISSUE,
					RequestTask.MODE_POST, this).executeTask("qid",
					String.valueOf(courseDetail.id));
			break;
		case R.id.deny_btn:
			showDenyDialog();
			break;
		case R.id.accept_btn:
			new RequestTask(0, ApiUrls.ACCEPT_ISSUE,
					RequestTask.MODE_POST, this).executeTask("qid",
					String.valueOf(courseDetail.id));
			break;
		case R.id.abandon_btn:
			showAbandonDialog();
			break;
		case R.id.answer_btn:
			// The id goes out as the string extra "qid", the same key the POSTs use.
			// onActivityResult does not check request code 2; it reacts only to result code 20.
			final Intent answerIntent = new Intent(this, AnswerActivity.class);
			answerIntent.putExtra("qid", String.valueOf(courseDetail.id));
			startActivityForResult(answerIntent, 2);
			break;
		case R.id.home:
			finishActivity();
			break;
		}
	}

	/**
	 * Asks before refusing the issue; the cancel and confirm actions are left to
	 * IssueDetailCancelListener and IssueDetailConfirmListener, each given this activity.
	 */
	private void showDenyDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定拒绝接受此题吗？")
				.setNegativeButton("取 消",
						new IssueDetailCancelListener(this))
				.setPositiveButton("确 定",
						new IssueDetailConfirmListener(this)).create().show();
	}

	/**
	 * Asks before giving up the issue, warning that this affects the rating; the actions are left
	 * to IssueDetailDismissListener and IssueDetailDeleteListener.
	 */
	private void showAbandonDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定放弃回答此题吗？这样会影响评分哦！")
				.setNegativeButton("取 消",
						new IssueDetailDismissListener(this))
				.setPositiveButton("确 定",
						new IssueDetailDeleteListener(this)).create().show();
	}

	@Override
	public void onSuccess(Result result) {
		// super runs first, so the base class sees every result. The cases below run only when the
		// server's resultCode is 0, so a failed request changes nothing on this screen.
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case 0:
				// Request 0 keeps the screen open: it flips the tag to unanswered, hides both
				// entry rows, shows abandon/answer, and sets result 20 for when the screen later
				// closes.
				accepted = true;
				issueTag.setImageResource(R.drawable.issue_detail_unanswer_tag);
				denyOrAcceptLayout.setVisibility(View.GONE);
				ignoreOrObtainLayout.setVisibility(View.GONE);
				abandonOrAnswerLayout.setVisibility(View.VISIBLE);
				setResult(20);
				break;
			// Requests 1 and 4 end the flow here by setting result 20 and closing.
			case 1:
				setResult(20);
				finishActivity();
				break;
			case 4:
				setResult(20);
				finishActivity();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts. A child that returns 20 passes 20 on to this screen's caller
		// and closes, so the state change chains upward.
		if (20 == resultCode) {
			setResult(20);
			finishActivity();
		}
	}

	@Override
	public void onBackPressed() {
		// The toast appears only on the back key. The home button uses finishActivity() and shows nothing.
		super.onBackPressed();
		// super has already started finishing the activity, and the toast still shows after that.
		if (accepted) {
			ToastUtils.showToast("亲,您已成功接受此题！不要忘记解答哦！");
		}
	}

}
