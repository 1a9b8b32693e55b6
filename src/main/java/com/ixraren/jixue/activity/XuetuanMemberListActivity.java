/*
 * Loads a xuetuan's members with a GET on XUETUAN_MEMBERS for the "channel_id" extra, parses them
 * into the list the adapter was built on, then sorts and redraws it. Parse errors and failed
 * requests call showRetry, and a tap on the retry control runs the same load again. A tap on a row
 * depends on the mode. In pick mode it returns the member to the caller; otherwise it opens a
 * teacher or a student profile, chosen by the member's user type.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.XuetuanMemberAdapter;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.XuetuanMember;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The members of a xuetuan ("channel_id"), leaders first, each group sorted by name. A tap opens the
 * member's profile; opened by the chat's "@" ("get_xuetuan_member" 31), a tap returns the member
 * with the typed text ("call_back") instead.
 */
public class XuetuanMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int REQUEST_MEMBERS = 0;

	private String channelId;
	/**
	 * Set once from the intent; any value of "get_xuetuan_member" other than 31, or none, means
	 * browse mode.
	 */
	private boolean pickMode;
	/**
	 * The adapter is built on this same list object, so the list is refilled in place and never
	 * replaced.
	 */
	private ArrayList<XuetuanMember> members = new ArrayList<XuetuanMember>();
	private XuetuanMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_member_list);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_xuetuan_member_list);
		channelId = getIntent().getStringExtra("channel_id");
		pickMode = getIntent().getIntExtra("get_xuetuan_member", 0) == 31;

		adapter = new XuetuanMemberAdapter(members);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadMembers();
	}

	private void loadMembers() {
		// The trailing 1 is the loading state handed to RequestTask, the same value the notice
		// screens pass on their first load.
		new RequestTask(REQUEST_MEMBERS, ApiUrls.XUETUAN_MEMBERS, RequestTask.MODE_GET, this, 1).executeTask("channel_id", channelId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.retry) {
			loadMembers();
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A nonzero result code returns without showing retry, so the list stays as it was.
		if (result.data.resultCode != 0) {
			return;
		}
		try {
			JSONArray array = new JSONObject(result.data.resultString).getJSONObject("detail").getJSONArray("members");
			// Clearing first makes each reload replace the list rather than append to it.
			members.clear();
			for (int i = 0; i < array.length(); i++) {
				members.add(parseMember(array.getJSONObject(i)));
			}
			// The whole list is sorted after parsing, so the order the server sends does not
			// matter.
			Collections.sort(members, new MemberNameComparator(this));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
			showRetry();
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		showRetry();
	}

	/**
	 * user_id, nick_name, photo_url, role and user_type are required. A missing one throws, which
	 * fails the whole load and shows retry. The opt fields fall back to an empty string or 0.
	 */
	private static XuetuanMember parseMember(JSONObject obj) throws Exception {
		XuetuanMember member = new XuetuanMember();
		member.userId = obj.getInt("user_id");
		member.name = obj.getString("nick_name");
		member.photoUrl = obj.getString("photo_url");
		member.role = obj.getInt("role");
		member.roleTitle = obj.optString("role_name");
		member.identityType = obj.getInt("user_type");
		member.gender = obj.optInt("sex");
		member.schoolName = obj.optString("school");
		member.level = obj.optInt("level");
		member.subtitle = obj.optString("sign_text");
		return member;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Rows that are not members, such as list headers, are ignored.
		if (!(item instanceof XuetuanMember)) {
			return;
		}
		XuetuanMember member = (XuetuanMember) item;
		// In pick mode the caller gets nick_name and user_id, plus its own "call_back" text handed
		// back unchanged.
		if (pickMode) {
			Intent data = new Intent();
			data.putExtra("nick_name", member.name);
			data.putExtra("user_id", member.userId);
			data.putExtra("call_back", getIntent().getStringExtra("call_back"));
			setResult(RESULT_OK, data);
			finishActivity();
			return;
		}
		Intent intent;
		// User type 2 means a teacher, whose page also gets the channel id and source 4. Any other
		// type opens the student page with the nickname. Both pages get user_id.
		if (member.identityType == 2) {
			intent = new Intent(this, TeacherDetailActivity.class);
			intent.putExtra("channel_id", channelId);
			intent.putExtra("source", 4);
		} else {
			intent = new Intent(this, StudentDetailActivity.class);
			intent.putExtra("nick_name", member.name);
		}
		intent.putExtra("user_id", member.userId);
		startActivity(intent);
	}
}
