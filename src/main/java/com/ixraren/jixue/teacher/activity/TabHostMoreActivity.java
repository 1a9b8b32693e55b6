/*
 * Shows the signed-in teacher's profile summary with menu entries, or a logout page when there is
 * no session. Visibility follows session.isLoggedIn(): onCreate sets it once, and refreshState
 * repeats it on every onResume while also posting MSG_SHOW_PROFILE or MSG_HIDE_PROFILE to a
 * TabHostMoreHandler built with this activity. fillProfile and clearProfile are the
 * package-visible methods that copy session.userInfo into the views or blank them. A local
 * receiver for "state.changed" is registered in onCreate and removed in onDestroy.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.SystemSettingActivity;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.ReviewRate;
import com.ixraren.jixue.model.UserInfo2;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.ixraren.jixue.widget.self.TupoScrollView;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.ixraren.xuetuan.teacher.R;

public class TabHostMoreActivity extends BaseActivity {

	/**
	 * Message codes that refreshState posts as empty messages; the handler decides what each one
	 * does.
	 */
	private static final int MSG_SHOW_PROFILE = 0;
	private static final int MSG_HIDE_PROFILE = 1;

	private Handler handler = new TabHostMoreHandler(this);
	private TupoScrollView scrollView;
	private ImageView teacherPhoto;
	private TextView teacherLike;
	private TextView teacherLevel;
	private TextView teacherInfo;
	private TextView classHours;
	private TextView questionResolved;
	private TextView goodReview;
	private TextView courseCost;
	private CommonListWidget moreIssue;
	private CommonListWidget moreMoney;
	private CommonListWidget moreSetting;
	private WidgetLogoutPage logoutPage;

	private IntentFilter stateFilter;
	/**
	 * Built once at field initialisation; this same instance must go to unregisterReceiver in
	 * onDestroy.
	 */
	private BroadcastReceiver stateReceiver = new TabHostMoreReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_more);

		// Must run before showContent or showLogout, which use the views it looks up.
		initViews();

		stateFilter = new IntentFilter();
		stateFilter.addAction("state.changed");
		TupoApplication.localBroadcastManager.registerReceiver(stateReceiver, stateFilter);

		// refreshState repeats this choice in onResume right after, and also posts the profile
		// message.
		if (TupoApplication.session.isLoggedIn()) {
			showContent();
		} else {
			showLogout();
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.home))
				.setText(R.string.tab_mine);

		scrollView = (TupoScrollView) findViewById(R.id.more_scrollview);
		teacherPhoto = (ImageView) findViewById(R.id.teacher_photo);
		teacherPhoto.setOnClickListener(this);
		teacherLike = (TextView) findViewById(R.id.teacher_like);
		teacherLevel = (TextView) findViewById(R.id.teacher_level);
		teacherInfo = (TextView) findViewById(R.id.teacher_info);
		classHours = (TextView) findViewById(R.id.class_hours);
		questionResolved = (TextView) findViewById(R.id.question_resolved);
		goodReview = (TextView) findViewById(R.id.good_review);
		courseCost = (TextView) findViewById(R.id.course_cost);

		findViewById(R.id.more_money).setOnClickListener(this);
		findViewById(R.id.more_setting).setOnClickListener(this);

		moreIssue = (CommonListWidget) findViewById(R.id.more_issue);
		moreIssue.setup(R.drawable.more_issue_icon, R.string.more_issue, true);
		moreIssue.setOnClickListener(this);
		moreMoney = (CommonListWidget) findViewById(R.id.more_money);
		moreMoney.setup(R.drawable.more_money_icon, R.string.more_money_teacher, true);
		moreMoney.setOnClickListener(this);
		moreSetting = (CommonListWidget) findViewById(R.id.more_setting);
		moreSetting.setup(R.drawable.more_setting_icon, R.string.more_setting, true);
		moreSetting.setOnClickListener(this);

		logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
		logoutPage.setFlag(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so the page matches the session as it is at that
		// moment.
		refreshState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the local broadcast manager would
		// keep a reference to the destroyed activity.
		TupoApplication.localBroadcastManager.unregisterReceiver(stateReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_photo:
			// Each of these entries opens only when LoginChecker.checkLogin passes.
			if (LoginChecker.checkLogin(this)) {
				final Intent profileIntent = new Intent(this, TeacherDetailActivity.class);
				profileIntent.putExtra("user_id", TupoApplication.session.userId);
				startActivity(profileIntent);
			}
			break;
		case R.id.more_setting:
			// Settings is the one entry here that opens without the login check.
			startActivity(new Intent(this, SystemSettingActivity.class));
			break;
		case R.id.more_money:
			if (LoginChecker.checkLogin(this)) {
				startActivity(new Intent(this, HuiyuanActivity.class));
			}
			break;
		case R.id.more_issue:
			if (LoginChecker.checkLogin(this)) {
				startActivity(new Intent(this, TabHostIssueActivity.class));
			}
			break;
		}
	}

	final void fillProfile() {
		// userInfo must be non-null. Worked numbers: classSeconds 5400 shows 1 because of integer
		// division, and pricePerMinute 0.5 shows 30, while 0.333 shows 19 because the int cast
		// truncates 19.98.
		final UserInfo2 info = TupoApplication.session.userInfo;

		ImageLoader.getInstance().displayImage(info.avatar, teacherPhoto);
		teacherLike.setText(String.valueOf(info.likeCount));
		teacherLevel.setText("Lv." + String.valueOf(info.level));
		teacherInfo.setText(info.school + "/" + info.grade + "/" + info.subject);
		classHours.setText(String.valueOf(info.classSeconds / 3600));
		questionResolved.setText(String.valueOf(info.resolvedCount));
		// likeCount is passed as the good count, and a '%' is appended to goodRate's result.
		goodReview.setText(String.valueOf(ReviewRate.goodRate(info.likeCount, info.generalCount, info.badCount)) + "%");
		courseCost.setText((int) (info.pricePerMinute * 60.0) + "");
	}

	final void clearProfile() {
		// Blanks every field that fillProfile sets and restores the default icon, so the page
		// keeps none of an earlier user's data.
		teacherPhoto.setImageResource(R.drawable.default_icon);
		teacherLike.setText("");
		teacherLevel.setText("");
		teacherInfo.setText("");
		classHours.setText("");
		questionResolved.setText("");
		goodReview.setText("");
		courseCost.setText("");
	}

	private void showContent() {
		logoutPage.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	private void showLogout() {
		logoutPage.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	public void refreshState() {
		if (TupoApplication.session.isLoggedIn()) {
			// The profile update is queued through the handler and runs after this method returns,
			// while the visibility change below happens at once.
			handler.sendEmptyMessage(MSG_SHOW_PROFILE);
			showContent();
		} else {
			handler.sendEmptyMessage(MSG_HIDE_PROFILE);
			showLogout();
		}
	}

	@Override
	public void onNetStateChanged(boolean connected) {}

	@Override
	public void initData() {}

}
