/*
 * Lists the teachers of the user id passed in the intent. The list is read from CacheManager under
 * "teachers" plus the id (user 42 gives "teachers42"). It is fetched by POST when that entry is
 * missing, unreadable or more than 60 seconds old. Cached and server rows both go through
 * addTeachers, which refills the shared teachers list and hands it to the adapter. needCacheWrite
 * links loadTeachers to onSuccess: a successful response is written back only while that flag is
 * set. Tapping a row opens TeacherDetailActivity in list mode.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.SearchResultAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.parser.ResponseParser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_DEFAULT = 0;

	private TextView titleView;
	private ListView listView;
	private SearchResultAdapter adapter;

	private int userId;
	private boolean isSelf;
	private boolean needCacheWrite;
	private boolean fromCache;

	private ArrayList<ChatGroup> teachers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_my_teacher_list);
		findViewById(R.id.home).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.home_left);

		// user_id defaults to 0, and isself only chooses the title.
		userId = getIntent().getIntExtra("user_id", 0);
		isSelf = getIntent().getBooleanExtra("isself", false);
		if (isSelf) {
			titleView.setText("我的老师");
		} else {
			titleView.setText("Ta的老师");
		}
		listView = (ListView) findViewById(R.id.teacher_list);
		teachers = new ArrayList<ChatGroup>();
		adapter = new SearchResultAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadTeachers(false);
	}

	private void loadTeachers(boolean withRetry) {
		fromCache = false;
		// The request state stays 2 when nothing is shown yet and becomes 1 when a stale cached
		// list is already on screen.
		int state = 2;
		if (withRetry) { // 强制重试，不读取缓存；
			requestTeachers(REQUEST_CODE_DEFAULT, 2);
			return;
		} else {
			// withRetry is false on this branch, so this resets the flag before the cache check.
			needCacheWrite = withRetry;
			String data = CacheManager.getInstance().get("teachers" + userId);
			if (TextUtils.isEmpty(data)) {
				// 缓存中没有数据
				needCacheWrite = true;
			} else {
				try {
					parseCachedTeachers(data);
					File cacheFile = new File(CacheUtils.getCachePath("teachers" + userId));
					// For example, a file written 75000 ms ago exceeds 60000, so the cached rows
					// stay visible while a refresh runs with state 1.
					if (System.currentTimeMillis() - cacheFile.lastModified() > 60000L) {
						needCacheWrite = true;
						state = 1;
						fromCache = true;
					} else {
						fromCache = true;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
					needCacheWrite = true;
				}
			}
			if (needCacheWrite) { // 如果缓存中没数据，或者缓存已过期
				requestTeachers(REQUEST_CODE_DEFAULT, state);
			}
		}
	
	}

	private void requestTeachers(int requestCode, int state) {
		new RequestTask(requestCode, ApiUrls.TEACHER_LIST, RequestTask.MODE_POST, this, state).executeTask(
				"user_id", String.valueOf(userId));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int vId = view.getId();
		if (vId == R.id.home) {
			finishActivity();
		} else if (vId == R.id.retry) {
			loadTeachers(true);
		}

	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A non-zero result code is ignored: no rows change and no retry view appears.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_CODE_DEFAULT: {
				try {
					JSONObject response = new JSONObject(result.data.resultString);
					JSONObject data = response.getJSONObject("detail");
					addTeachers(data);
					// The flag is cleared only after a write, so a retry after a failed fetch,
					// which left the flag set, still caches its result.
					if (needCacheWrite) {
						CacheManager.getInstance().put("teachers" + userId,
								data.toString());
						needCacheWrite = false;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode)
						e.printStackTrace();
				}
				break;
			}
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, String errorMessage) {
		super.onFailure(requestCode, errorCode, errorMessage);
		switch (requestCode) {
		case REQUEST_CODE_DEFAULT: {
			// The retry view appears only when no cached list is showing.
			if (!fromCache)
				showRetry();
			break;
		}
		}
	}

	private void parseCachedTeachers(String data) throws Exception {
		addTeachers(new JSONObject(data));
	}

	private void addTeachers(JSONObject data) throws Exception {
		// A missing "contacts" array throws before the list is cleared, so the rows shown stay as
		// they were.
		JSONArray list = data.getJSONArray("contacts");
		// 服务器数据替换缓存数据，避免重复显示
		teachers.clear();
		for (int i = 0; i < list.length(); i++) {
			ChatGroup chatGroup = ResponseParser.parseChatRoom(list.getJSONObject(i));
			teachers.add(chatGroup);
		}
		// The same list instance is passed to the adapter each time.
		adapter.setResults(teachers);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatGroup entity = (ChatGroup) ((Adapter) parent.getAdapter()).getItem(position);
		Intent it = new Intent(this, TeacherDetailActivity.class);
		// List mode makes the detail screen read its own cache first; the row's groupId is sent as
		// its user_id.
		it.putExtra("request_code", TeacherDetailActivity.REQUEST_FROM_LIST);
		it.putExtra("user_id", entity.groupId);
		startActivity(it);
	}
}
