/*
 * Shows the conversation list, copied from MsgDb into the messages map that MessageListAdapter
 * renders. It mirrors the unread total into the title and a "tab.changed" broadcast. A long click
 * stores the target pid or channel id in package fields; TabHostMsgActionListener reads them to
 * send a delete or quit request, and the reply returns through onSuccess. A local receiver reloads
 * the list on "msg.changed", "state.changed" and "msg.clear.all", while TabHostMsgHandler applies
 * adapter updates and ends pull-to-refresh.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TabHostContactActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.MessageListAdapter;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.ixraren.xuetuan.teacher.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 消息列表界面
 */
public class TabHostMsgActivity extends BaseActivity {
	/**
	 * These values match the msg.what cases in TabHostMsgHandler: 1 notifies the adapter, 2 shows
	 * the logout page, 3 shows the list and 10 ends pull-to-refresh. The handler has no case for
	 * 0.
	 */
	private final static int MSG_RESET = 0;
	private final static int MSG_NOTIFY_CHANGED = 1;
	private final static int MSG_SHOW_LOGOUT = 2;
	private final static int MSG_SHOW_LOGOUT_ALT = 2;
	private final static int MSG_SHOW_LIST = 3;
	private final static int MSG_STOP_REFRESH = 10;

	private TextView titleView;
	private String title;
	/**
	 * Holds the popup from the last long click so TabHostMsgActionListener can dismiss it after
	 * the action tap.
	 */
	PopupWindow popupWindow;

	// message list
	PullToRefreshListView listView;
	private WidgetLogoutPage logoutPage;
	MessageListAdapter adapter;
	/**
	 * The adapter receives this same map in onCreate. Clearing or refilling it changes what the
	 * list shows once notifyDataSetChanged runs.
	 */
	private HashMap<String, ChatRecord> messages;

	// delete action
	int selectedPid;
	String selectedChannelId;
	/**
	 * Decides whether the action listener sends selectedChannelId (quit) or selectedPid (delete).
	 * The last long click sets it together with the matching id.
	 */
	boolean isChannelAction;
	private View.OnLongClickListener onItemLongClickListener = new TabHostMsgLongClickListener(
			this);
	private View.OnClickListener onItemClickListener = new TabHostMsgClickListener(
			this);
	View.OnClickListener actionClickListener = new TabHostMsgActionListener(this);

	// action filter
	private IntentFilter actionFilter;
	private BroadcastReceiver msgReceiver = new TabHostMsgReceiver(this);
	/**
	 * Built during construction, so its messages run on the main thread. The refresh listener and
	 * onSuccess post to it.
	 */
	Handler msgHandler = new TabHostMsgHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_msg);

		titleView = (TextView) findViewById(R.id.home);
		title = getResources().getString(R.string.tab_msg_teahcer);
		titleView.setText(title);

		findViewById(R.id.bt_right).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_right).setOnClickListener(this);

		messages = new HashMap<String, ChatRecord>();
		adapter = new MessageListAdapter(this, messages,
				onItemClickListener, onItemLongClickListener);
		listView = (PullToRefreshListView) findViewById(R.id.list_msg);
		listView.setAdapter(adapter);
		// The list only pulls from the start, so a single onRefresh callback covers it.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new TabHostMsgRefreshListener(this));
		logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
		logoutPage.setFlag(0);

		actionFilter = new IntentFilter();
		actionFilter.addAction("msg.changed");
		actionFilter.addAction("state.changed");
		actionFilter.addAction("msg.clear.all");
		// Registered with the local broadcast manager here and unregistered from the same manager
		// in onDestroy.
		TupoApplication.localBroadcastManager.registerReceiver(msgReceiver, actionFilter);
		// Runs after registration so the first screen already matches the login state.
		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 重新读取与刷新列表
	 */
	final void reloadMessages() {
		refreshView();
	}

	@Override
	protected void onDestroy() {
		TupoApplication.localBroadcastManager.unregisterReceiver(msgReceiver);
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.bt_right): {
			Intent i = new Intent(this, TabHostContactActivity.class);
			startActivity(i);
		}
			break;
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Replies with a non-zero resultCode get no handling beyond the superclass.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case 0: {
				try {
					org.json.JSONObject json = new org.json.JSONObject(
							result.data.resultString);
					org.json.JSONObject detail = json.getJSONObject("detail");
					org.json.JSONArray pids = detail.getJSONArray("pids");
					// Only the cid of the first pids entry is removed. If any key on the
					// detail.pids[0].cid path is missing, the exception is swallowed and the list
					// is not reloaded.
					org.json.JSONObject firstPid = pids.getJSONObject(0);
					String deletedCid = firstPid.getString("cid");
					LoginChecker.deleteContact(false, deletedCid);
					// loadMessages refills the map, and message 1 then makes the handler notify
					// the adapter.
					loadMessages();
					msgHandler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
					ToastUtils.showToast("删除成功");
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
				}
			}
				return;
			case 2:
				break;
			default:
				return;
			}
			// Reached after request 2. It uses selectedChannelId from the last channel long click.
			LoginChecker.deleteContact(true, selectedChannelId);
			loadMessages();
			msgHandler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
		}
	}

	@Override
	public void onFailure(int requestId, int code, String message) {
		super.onFailure(requestId, code, message);
		ToastUtils.showToast(message);
	}

	@Override
	public void onNetStateChanged(boolean connected) {

	}

	/* -------------------Data Loader--------------------- */
	final void loadMessages() {
		// Clearing first drops deleted conversations from the list. When logged out, the map stays
		// empty.
		messages.clear();
		if (TupoApplication.session.isLoggedIn()) {
			Map<String, ChatRecord> tmp = MsgDb.getInstance()
					.getConversations();
			for (Map.Entry<String, ChatRecord> e : tmp.entrySet()) {
				String key = e.getKey();
				messages.put(key, e.getValue());
			}
		}
	}

	/* -------------------View Controll--------------------- */
	final void showList() {
		listView.setVisibility(View.VISIBLE);
		logoutPage.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	final void showLogout() {
		listView.setVisibility(View.GONE);
		logoutPage.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	public void refreshView() {
		if (TupoApplication.session.isLoggedIn()) {
			// Reloads the store before copying, so the list reflects what MsgDb holds now.
			MsgDb.getInstance().reload();
			loadMessages();
			updateTitle();
			showList();
			adapter.notifyDataSetChanged();
		} else {
			// Logging out also wipes stored conversations. The unread count then becomes 0, so the
			// title falls back to the plain text.
			MsgDb.getInstance().clearConversations();
			messages.clear();
			updateTitle();
			showLogout();
		}
	}

	/* ------------------------Extra Function-------------------------- */
	final void updateTitle() {
		// For example, with 3 unread the title becomes the plain title followed by "(3)". The
		// broadcast carries the same count, including 0.
		int unreadCount = countUnread();
		if (unreadCount == 0) {
			titleView.setText(title);
		} else {
			StringBuilder b = new StringBuilder(title);
			b.append("(").append(unreadCount).append(")");
			titleView.setText(b.toString());
		}
		Intent i = new Intent("tab.changed");
		i.putExtra("msg_count", unreadCount);
		TupoApplication.localBroadcastManager.sendBroadcast(i);
	}

	/**
	 * Sums over the in-memory map, so the result reflects the last loadMessages call rather than
	 * MsgDb directly.
	 */
	private int countUnread() {
		int count = 0;
		for (Map.Entry<String, ChatRecord> e : messages.entrySet()) {
			String key = e.getKey();

			ChatRecord record = messages.get(key);
			// Records with peerId 2000 are not counted. unreadCount is added as a number, so a record
			// with unreadCount 2 adds 2.
			if (record.peerId != 2000) {
				count += record.unreadCount;
			}

		}
		return count;
	}

	@Override
	public void initData() {

	}

}
