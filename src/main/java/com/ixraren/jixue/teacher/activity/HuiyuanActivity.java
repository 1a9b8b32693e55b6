/*
 * Shows the account balance and two pull-to-refresh lists, one of income records and one of
 * withdrawal records, paged in a ViewPager. The two record lists are created here and handed to
 * HuiyuanPagerAdapter, which builds list adapters over them. New rows reach the screen by parsing
 * into those lists and then calling refreshCurrentPage. Every load goes through RequestTask with
 * one of the REQUEST_ ids, and onSuccess routes each reply by that id to a parser, which also
 * updates the balance. The withdraw button passes the current balance to WithdrawCashActivity, and
 * a result of 200 switches to the withdrawal tab and reloads it.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.parser.Models.Attachment;
import com.ixraren.jixue.teacher.huiyuan.HuiyuanPagerAdapter;
import com.ixraren.jixue.teacher.model.TeacherItem;
import com.ixraren.xuetuan.teacher.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员页（收入记录、提现记录）
 */
public class HuiyuanActivity extends BaseActivity {

	/**
	 * 收入TAB
	 */
	public static final int TAB_INCOME = 0;

	/**
	 * 提现TAB
	 */
	public static final int TAB_WITHDRAW = 1;

	/**
	 * 刷新提现记录的请求
	 */
	private static final int REQUEST_WITHDRAW = 0;

	/**
	 * 加载更早提现记录的请求
	 */
	private static final int REQUEST_MORE_WITHDRAW = 1;

	/**
	 * 收入记录的请求
	 */
	private static final int REQUEST_INCOME = 2;

	/**
	 * 打开提现页面的请求码
	 */
	private static final int REQUEST_WITHDRAW_CASH = 2;

	/**
	 * 左Tab
	 */
	private TextView leftTab;

	/**
	 * 右Tab
	 */
	private TextView rightTab;

	/**
	 * Colour bars under the two tabs. highlightIncomeTab and highlightWithdrawTab swap blue and
	 * gray between them.
	 */
	private View dividerLeft;
	private View dividerRight;

	private ViewPager pager;

	/**
	 * Created in initViews and shared with the pager adapter. The parsers add to these lists in
	 * place and sort them, and they are not replaced once initViews has run.
	 */
	private ArrayList<TeacherItem> withdrawRecords;
	private ArrayList<Attachment> incomeRecords;

	/**
	 * 当前账户余额
	 */
	private float balance;
	private TextView balanceText;

	private HuiyuanPagerAdapter pagerAdapter;

	/**
	 * All three listeners take this activity. The two refresh listeners go to the pager adapter,
	 * which attaches them to the withdrawal list and the income list.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new HuiyuanPageChangeListener(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> withdrawRefreshListener = new HuiyuanPullRefreshListener(this);
	private PullToRefreshBase.OnRefreshListener2<ListView> incomeRefreshListener = new HuiyuanRefreshListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_huiyuan);

		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_huiyuan);

		TextView rightText = (TextView) findViewById(R.id.name_right);
		rightText.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.huiyuan_withdraw_cash);

		// initViews must run before the loads, because it creates the lists and the pager adapter
		// that the replies fill and refresh.
		initViews();

		loadIncomeRecords();
		loadWithdrawRecords();
	}

	private void initViews() {
		leftTab = (TextView) findViewById(R.id.huiyuan_left);
		rightTab = (TextView) findViewById(R.id.huiyuan_right);
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);

		dividerLeft = findViewById(R.id.divider_left);
		dividerRight = findViewById(R.id.divider_right);

		pager = (ViewPager) findViewById(R.id.pager);

		withdrawRecords = new ArrayList<TeacherItem>();
		incomeRecords = new ArrayList<Attachment>();

		// Page order is income first, then withdrawal, so each TAB_ constant is also its page
		// position in setCurrentItem and refreshCurrentPage.
		pagerAdapter = new HuiyuanPagerAdapter(new int[] { TAB_INCOME, TAB_WITHDRAW }, pager, withdrawRecords,
				withdrawRefreshListener, incomeRecords, incomeRefreshListener);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		balanceText = (TextView) findViewById(R.id.money_balance);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huiyuan_left:
			pager.setCurrentItem(TAB_INCOME);
			break;
		case R.id.huiyuan_right:
			pager.setCurrentItem(TAB_WITHDRAW);
			break;
		case R.id.home:
			finishActivity();
			break;
		case R.id.name_right:
			Intent intent = new Intent(HuiyuanActivity.this, WithdrawCashActivity.class);
			// Passes the balance from the last parsed reply as a float extra. It is 0 until a
			// reply has been parsed.
			intent.putExtra("max_money", balance);
			startActivityForResult(intent, REQUEST_WITHDRAW_CASH);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// REQUEST_WITHDRAW_CASH has the same value, 2, as REQUEST_INCOME. One is an activity
		// request code matched here, and the other is a RequestTask id matched in onSuccess.
		case REQUEST_WITHDRAW_CASH:
			if (resultCode == 200) {
				pager.setCurrentItem(TAB_WITHDRAW);
				loadWithdrawRecords();
			}
			break;
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Each branch catches parse errors and prints them only in test mode. A full withdrawal
		// refresh clears the list first, while a load-more and every income reply append to what
		// is already there.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_WITHDRAW:
				try {
					withdrawRecords.clear();
					parseWithdrawRecords(result.data.resultString);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_MORE_WITHDRAW:
				try {
					parseWithdrawRecords(result.data.resultString);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_INCOME:
				try {
					parseIncomeRecords(result.data.resultString);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		// Runs after every reply whatever its resultCode, and onFailure does the same, so the
		// visible page's refresh indicator stops. Only the page on screen is notified.
		pagerAdapter.refreshCurrentPage();
	}

	@Override
	public void onFailure(int requestId, int errorCode, String errorMessage) {
		super.onFailure(requestId, errorCode, errorMessage);
		pagerAdapter.refreshCurrentPage();
	}

	/**
	 * Blue marks the divider of the active tab, and gray marks the other.
	 */
	final void highlightIncomeTab() {
		dividerLeft.setBackgroundColor(getResources().getColor(R.color.activity_blue));
		dividerRight.setBackgroundColor(getResources().getColor(R.color.activity_gray));
	}

	final void highlightWithdrawTab() {
		dividerLeft.setBackgroundColor(getResources().getColor(R.color.activity_gray));
		dividerRight.setBackgroundColor(getResources().getColor(R.color.activity_blue));
	}

	/**
	 * 拉取提现记录
	 */
	final void loadWithdrawRecords() {
		if (withdrawRecords == null) {
			withdrawRecords = new ArrayList<TeacherItem>();
		}
		// A full refresh always asks from create_time 0 with greater 1 and a limit of 10. The
		// reply replaces the list.
		long time = 0;
		new RequestTask(REQUEST_WITHDRAW, ApiUrls.WITHDRAW_LOGS, RequestTask.MODE_POST, this).executeTask("greater",
				"1", "create_time", time + "", "limit", "10");
	}

	/**
	 * 加载更早的提现记录
	 */
	final void loadMoreWithdrawRecords() {
		if (withdrawRecords == null) {
			withdrawRecords = new ArrayList<TeacherItem>();
		}
		// Pages from the timestamp of the last record in the list, or from 0 when the list is
		// empty, with greater 0. The reply is appended.
		String time = "0";
		if (!withdrawRecords.isEmpty()) {
			time = withdrawRecords.get(withdrawRecords.size() - 1).timestamp + "";
		}
		new RequestTask(REQUEST_MORE_WITHDRAW, ApiUrls.WITHDRAW_LOGS, RequestTask.MODE_POST, this).executeTask("greater",
				"0", "create_time", time, "limit", "10");
	}

	/**
	 * 加载老师收入记录
	 */
	final void loadIncomeRecords() {
		if (incomeRecords == null) {
			incomeRecords = new ArrayList<Attachment>();
		}
		// Uses the first record's timestamp with greater 1, or 0 when the list is empty. It shares
		// REQUEST_INCOME with loadMoreIncomeRecords, and onSuccess appends either reply, so both
		// grow the same list before it is sorted again.
		String time = "0";
		if (!incomeRecords.isEmpty()) {
			time = incomeRecords.get(0).timestamp + "";
		}
		new RequestTask(REQUEST_INCOME, ApiUrls.INCOME_LOGS, RequestTask.MODE_POST, this).executeTask("greater",
				"1", "create_time", time, "limit", "10");
	}

	/**
	 * 加载老师收入记录，更早的
	 */
	final void loadMoreIncomeRecords() {
		if (incomeRecords == null) {
			incomeRecords = new ArrayList<Attachment>();
		}
		// Same request as loadIncomeRecords, but from the last record's timestamp and with greater
		// 0.
		String time = "0";
		if (!incomeRecords.isEmpty()) {
			time = incomeRecords.get(incomeRecords.size() - 1).timestamp + "";
		}
		new RequestTask(REQUEST_INCOME, ApiUrls.INCOME_LOGS, RequestTask.MODE_POST, this).executeTask("greater",
				"0", "create_time", time, "limit", "10");
	}

	/**
	 * 解析提现记录
	 */
	private void parseWithdrawRecords(String data) throws Exception {
		// The balance is read and shown before the logs, so it updates even if a log entry fails
		// afterwards. A failing entry throws after the earlier entries were added, and the sort is
		// then skipped.
		JSONObject json = new JSONObject(data);
		JSONObject detail = json.getJSONObject("detail");
		JSONArray array = detail.getJSONArray("logs");
		// account.balance is looked up as one literal key inside detail, not as a nested path.
		balance = (float) detail.getDouble("account.balance");
		showBalance();
		for (int i = 0; i < array.length(); i++) {
			JSONObject logJson = array.getJSONObject(i);
			TeacherItem item = new TeacherItem();
			item.status = logJson.getInt("status");
			// money and midou are read with getInt, so any fraction in the reply is cut off.
			item.money = logJson.getInt("money");
			item.midou = logJson.getInt("midou");
			item.timestamp = logJson.getLong("timestamp");
			item.createTime = logJson.getString("create_time");
			withdrawRecords.add(item);
		}
		// The order after sorting is whatever the comparator defines. The load requests rely on
		// that order when they take the first or last record's timestamp.
		Collections.sort(withdrawRecords, new HuiyuanScoreComparator(this));
	}

	/**
	 * 解析收入记录
	 */
	private void parseIncomeRecords(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		JSONObject detail = json.getJSONObject("detail");
		JSONArray array = detail.getJSONArray("logs");
		balance = (float) detail.getDouble("account.balance");
		showBalance();
		for (int i = 0; i < array.length(); i++) {
			JSONObject logJson = array.getJSONObject(i);
			Attachment item = new Attachment();
			item.midou = logJson.getInt("midou");
			item.timestamp = logJson.getLong("timestamp");
			item.createTime = logJson.getString("create_time");
			item.source = logJson.getString("source_cn");
			item.name = logJson.getString("name");
			item.photoUrl = logJson.getString("photo");
			item.userId = logJson.getInt("user_id");
			incomeRecords.add(item);
		}
		Collections.sort(incomeRecords, new HuiyuanItemComparator(this));
	}

	private void showBalance() {
		// Always shows two decimals: a balance of 12.5 shows as 12.50, and 0 shows as 0.00.
		DecimalFormat df = new DecimalFormat("0.00");
		balanceText.setText(df.format(balance));
	}

}
