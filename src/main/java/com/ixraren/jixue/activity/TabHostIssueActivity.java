/*
 * Loads all of the teacher's questions in one request and splits them by status into three lists.
 * These lists back the three pages of a ViewPager, and three text tabs are kept in step with the
 * pager. Each reload clears and refills the same list objects given to IssuePagerAdapter. It then
 * notifies all three page adapters and ends the pull on the page shown. Reloads come from
 * creation, from a pull in either direction, and from the detail screen reporting a change.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.Models.Question;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 我的答疑: the teacher's questions in three lists, newest first: those waiting for him to accept or
 * grab, those he is answering, and the finished ones. Opened from the me tab and from find's
 * answer race.
 */
public class TabHostIssueActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ViewPager.OnPageChangeListener {

	/**
	 * The only request this screen sends, and the only id whose replies onSuccess parses.
	 */
	private static final int REQUEST_QUESTIONS = 0;
	/** IssuePagerAdapter opens the detail screen with this request code. */
	private static final int REQUEST_ISSUE_DETAIL = 100;
	/** The detail screen's result when a question changed. */
	private static final int RESULT_CHANGED = 20;

	private ViewPager pager;
	private TextView[] tabs;
	private IssuePagerAdapter pagerAdapter;

	private ArrayList<Question> untreated = new ArrayList<Question>();
	private ArrayList<Question> unanswered = new ArrayList<Question>();
	private ArrayList<Question> finished = new ArrayList<Question>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_issue);
		((TextView) findViewById(R.id.home_left)).setText(R.string.more_issue);
		findViewById(R.id.home).setOnClickListener(this);

		// Tab order must match page order, because a tab's index picks the page to show and a page
		// index picks the tab to colour.
		tabs = new TextView[] { (TextView) findViewById(R.id.issue_tab_untreated),
				(TextView) findViewById(R.id.issue_tab_unanswered), (TextView) findViewById(R.id.issue_tab_finished) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new IssuePagerAdapter(this, pager, this, untreated, unanswered, finished);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
		// Colours the first tab at start to match the pager's first page.
		onPageSelected(0);

		loadQuestions();
	}

	private void loadQuestions() {
		new RequestTask(REQUEST_QUESTIONS, ApiUrls.MY_QUESTIONS, RequestTask.MODE_POST, this).executeTask();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else {
			// A tab click moves the pager to that tab's index, and the page-change callback then
			// recolours the tabs.
			for (int i = 0; i < tabs.length; i++) {
				if (v == tabs[i]) {
					pager.setCurrentItem(i);
				}
			}
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0 && result.requestId == REQUEST_QUESTIONS) {
			try {
				ArrayList<Question> all = ResponseParser.parseQuestions(result.data.resultString);
				// The lists are emptied only after parsing succeeds, so a reply that fails to
				// parse leaves the old questions in place.
				untreated.clear();
				unanswered.clear();
				finished.clear();
				// For example, statuses 2, 5 and 7 land in the first, second and third list. Any
				// status other than 1, 2, 4 or 5 counts as finished.
				for (Question q : all) {
					// 1 asked of me and 2 open to grab wait for me; 4 and 5 I am answering.
					if (q.status == 1 || q.status == 2) {
						untreated.add(q);
					} else if (q.status == 4 || q.status == 5) {
						unanswered.add(q);
					} else {
						finished.add(q);
					}
				}
				EntryDescComparator newestFirst = new EntryDescComparator(this);
				Collections.sort(untreated, newestFirst);
				Collections.sort(unanswered, newestFirst);
				Collections.sort(finished, newestFirst);
			} catch (Exception e) {
				if (TupoApplication.isTestMode) {
					e.printStackTrace();
				}
			}
		}
		// This runs after every success callback, including error codes, other ids and parse
		// failures, so each page redraws from what its list holds.
		pagerAdapter.getFirstAdapter().notifyDataSetChanged();
		pagerAdapter.getSecondAdapter().notifyDataSetChanged();
		pagerAdapter.getThirdAdapter().notifyDataSetChanged();
		refreshCurrentPage();
	}

	/** Ends the pull on the page shown; before the pager has built its pages there is none. */
	private void refreshCurrentPage() {
		if (pager.getChildCount() > 0) {
			pagerAdapter.refreshCurrent();
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		// A failed load still ends the pull, so the refresh indicator stops.
		refreshCurrentPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail screen's changed result reloads; coming back without a change keeps the
		// lists.
		if (requestCode == REQUEST_ISSUE_DETAIL && resultCode == RESULT_CHANGED) {
			loadQuestions();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadQuestions();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up reloads the whole list, the same as pulling down, with no paging.
		loadQuestions();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected page's tab turns blue and the others dark gray.
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.activity_blue : R.color.text_dark_gray));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
