/*
 * Runs a teacher search from a SearchConfig that arrives in the intent, and lets the user change
 * the keyword and the sort option. The config holds the current keyword and sort name, and
 * selectSort and search write into it before each request. Each search goes out as request 0, and
 * onSuccess reads only replies to that id. It fills the result list, and a tapped row opens the
 * teacher page with the row's groupId as the user id.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.SearchResultAdapter;
import com.ixraren.jixue.adapter.SortOptionAdapter;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.search.SearchConfig;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds teachers by name, school or subject, in the order the sort option picks, from the find
 * tab's "search_config". A found teacher opens on the teacher page.
 */
public class SearchTeacherActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {

	private static final int REQUEST_SEARCH = 0;

	private SearchConfig config;
	private EditText searchEdit;
	private TextView sortButton;
	private ListView sortList;
	private SortOptionAdapter sortAdapter;
	private ListView resultList;
	private SearchResultAdapter resultAdapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_search_teacher);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_search_teacher);

		// Without a config in the intent, a new SearchConfig is used, so the keyword and sort name
		// start from its defaults.
		config = (SearchConfig) getIntent().getSerializableExtra("search_config");
		if (config == null) {
			config = new SearchConfig();
		}
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setText(config.keyword);
		searchEdit.setOnEditorActionListener(this);
		findViewById(R.id.search_go).setOnClickListener(this);

		sortAdapter = new SortOptionAdapter(this);
		sortList = (ListView) findViewById(R.id.sort_list);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(this);
		sortButton = (TextView) findViewById(R.id.sort_button);
		sortButton.setOnClickListener(this);
		// Selects the option whose value equals the saved sort name. With no match nothing is
		// selected and the button keeps its layout text. With several matches the last one wins.
		for (int i = 0; i < sortAdapter.getCount(); i++) {
			if (sortOption(i).second.equals(config.sortName)) {
				selectSort(i);
			}
		}

		resultAdapter = new SearchResultAdapter();
		resultList = (ListView) findViewById(R.id.result_list);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		emptyView = findViewById(R.id.empty_view);
		search();
	}

	@SuppressWarnings("unchecked")
	private Pair<String, String> sortOption(int position) {
		// Each sort item is a pair: the shown label is first and the sortname value sent to the
		// server is second.
		return (Pair<String, String>) sortAdapter.getItem(position);
	}

	private void selectSort(int position) {
		sortAdapter.setSelectedIndex(position);
		sortButton.setText(sortOption(position).first);
		config.sortName = sortOption(position).second;
	}

	private void search() {
		// The keyword is trimmed and written back into the config before sending, so "  math "
		// goes out as "math".
		config.keyword = searchEdit.getText().toString().trim();
		new RequestTask(REQUEST_SEARCH, ApiUrls.TEACHER_LIST, RequestTask.MODE_POST, this).executeTask("keyword", config.keyword,
				"sortname", config.sortName);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.search_go || id == R.id.retry) {
			search();
		} else if (id == R.id.sort_button) {
			sortList.setVisibility(sortList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action, not one particular IME action, starts a search and is reported as
		// handled.
		search();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent tells a sort-option tap from a result tap.
		if (parent == sortList) {
			selectSort(position);
			sortList.setVisibility(View.GONE);
			search();
		} else {
			// The result adapter's items are ChatGroups, and groupId is sent as the teacher's
			// user_id.
			ChatGroup teacher = (ChatGroup) parent.getAdapter().getItem(position);
			Intent it = new Intent(this, TeacherDetailActivity.class);
			it.putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_LIST);
			it.putExtra("user_id", teacher.groupId);
			startActivity(it);
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A reply with a nonzero result code or another request id leaves the list as it was.
		if (result.data.resultCode == 0 && result.requestId == REQUEST_SEARCH) {
			try {
				JSONArray list = new JSONObject(result.data.resultString).getJSONObject("detail").getJSONArray("contacts");
				ArrayList<ChatGroup> teachers = new ArrayList<ChatGroup>();
				for (int i = 0; i < list.length(); i++) {
					teachers.add(ResponseParser.parseChatRoom(list.getJSONObject(i)));
				}
				resultAdapter.setResults(teachers);
				emptyView.setVisibility(teachers.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				if (TupoApplication.isTestMode)
					e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		// After the base handling, the retry control is shown, and its click runs search again.
		showRetry();
	}
}
