/*
 * Shows the signed-in user's contacts and study groups in a pinned-section list, either for
 * browsing or, when started with a nonzero "action" extra, for picking who receives shared
 * content. onCreate binds the views, registers a local broadcast receiver and fills the contacts
 * map from ContactDb. The adapter holds that same map, so every reload first clears and refills
 * it, then calls reload or rebuild on the adapter. Taps open detail or chat screens, and long
 * presses open delete or quit popups. In pick mode a tap opens a confirm dialog for the share.
 * Replies to share requests end in handleResult, which either asks where to go next or closes with
 * result 201.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.jixue.adapter.ContactAdapter;
import com.ixraren.jixue.db.ContactDb;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.PinnedSectionListView;
import com.ixraren.jixue.widget.self.WidgetLogoutPage;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TabHostContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {
	
	/**
	 * Message codes sent to the ContactHandler: MSG_REFRESH after a delete succeeds, MSG_SEARCH
	 * after search input changes or a search key press.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_SEARCH = 2;

	/**
	 * Request ids of the five share requests; onSuccess and onFailure match them to pick the code
	 * passed to handleResult.
	 */
	private static final int REQ_TYPE_COURSE = 3;
	private static final int REQ_TYPE_TIEZI = 4;
	private static final int REQ_TYPE_TEACHER = 5;
	private static final int REQ_TYPE_XUETUAN = 6;
	private static final int REQ_TYPE_SHARE = 7;
	
	private static final int RESULT_NONE = 0;
	private static final int RESULT_ONE = 1;
	private static final int RESULT_TWO = 2;
	private static final int RESULT_THREE = 3;
	/**
	 * Registered in onCreate for "state.changed" and "contact.changed" and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver stateReceiver = new ContactStateReceiver(this);
	
	private PinnedSectionListView listView;
	private WidgetLogoutPage logoutPage;
	ContactAdapter adapter;
	EditText searchEdit;
	View searchImage;
	private View deleteImage;
	/**
	 * The same map instance the adapter was built with; the code here clears and refills it in
	 * place until onDestroy sets it to null.
	 */
	public HashMap<String, ChatGroup> contacts;
	
	private View.OnClickListener popupClickListener = new ContactPopupClickListener(this);
	
	private Handler handler = new ContactHandler(this);
	
	/**
	 * Recorded by onItemLongClick together with the popup it opens: the user id for a delete, or
	 * the group key in selectedXuetuanId with isQuitXuetuan true for a quit.
	 */
	int selectedUserId;
	
	String selectedXuetuanId;
	boolean isQuitXuetuan;
	private IntentFilter intentFilter;
	PopupWindow popupWindow;
	
	/**
	 * Zero means browsing; any other value turns on selectMode and chooses the share in
	 * handleItemSelect (4 course, 8 image, 2 tiezi, 7 teacher, 5 xuetuan) and the follow-up label
	 * in handleResult.
	 */
	private int action;
	
	/**
	 * Holds the 200 or 202 code from handleResult while the follow-up dialog is open.
	 */
	int pendingAction;
	
	boolean selectMode;
	
	private View moreView;
	private String selectTitle;
	private TextView selectTitleView;
	private String contentPhoto;
	private String contentTitle;
	private String contentDesc;
	String selectedChannelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_contact);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An absent "action" reads as 0, so without this extra the screen opens in browsing
			// mode.
			action = bundle.getInt("action", 0);
			selectMode = action != 0;
			if (selectMode) {
				selectTitle = bundle.getString("select_title") == null ? getString(R.string.title_select_contact_share) : bundle.getString("select_title");
			}
			
			// Missing content extras become empty strings for the share dialogs; without any
			// extras bundle these fields stay null.
			contentPhoto = bundle.getString("content_photo") == null ? "" : bundle.getString("content_photo");
			contentTitle = bundle.getString("content_title") == null ? "" : bundle.getString("content_title");
			contentDesc = bundle.getString("content_desc") == null ? "" : bundle.getString("content_desc");
		}
		selectTitleView = (TextView) findViewById(R.id.text_select_title);
		moreView = findViewById(R.id.text_more);
		moreView.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		searchImage = findViewById(R.id.search_image);
		deleteImage = findViewById(R.id.delete_image);
		deleteImage.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.input_edit);
		searchEdit.setOnClickListener(this);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		listView = (PinnedSectionListView) findViewById(R.id.list);
		// The adapter keeps this map, so later clears and puts show up once adapter.reload or
		// rebuild runs.
		contacts = new HashMap<String, ChatGroup>();
		adapter = new ContactAdapter(this, contacts, selectMode);
		listView.setAdapter(adapter);
		listView.setShadowVisible(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		logoutPage = (WidgetLogoutPage) findViewById(R.id.logout_page);
		logoutPage.setFlag(1);
		intentFilter = new IntentFilter();
		intentFilter.addAction("state.changed");
		intentFilter.addAction("contact.changed");
		TupoApplication.localBroadcastManager.registerReceiver(stateReceiver, intentFilter);
		// When logged out, the logout page is shown instead of loading from ContactDb.
		if (TupoApplication.session.isLoggedIn())
			showContacts();
		else
			showEmptyState();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes any popup opened by a long press, so it is not still showing when the activity
		// returns to the front.
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		contacts.clear();
		contacts = null;
		TupoApplication.localBroadcastManager.unregisterReceiver(stateReceiver);
	}
	
	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Only resultCode 0 counts as success; any other code on a share request is handled like a
		// network failure.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case 1:
				try {
					// Takes the contact id from detail.pids[0].cid; a missing key or an empty
					// array throws and is swallowed, so nothing is removed, but the broadcast and
					// refresh after the switch still run.
					String cid = new JSONObject(result.data.resultString).getJSONObject("detail").getJSONArray("pids").getJSONObject(0).getString("cid");
					LoginChecker.deleteContact(false, cid);
					handler.sendEmptyMessage(MSG_REFRESH);
				} catch (Exception e) {
					if (TupoApplication.isTestMode) e.printStackTrace();
				}
				break;
			case 2:
				LoginChecker.deleteContact(true, selectedXuetuanId);
				break;
			case REQ_TYPE_COURSE:
				handleResult(200);
				return;
			case REQ_TYPE_TIEZI:
				// A tiezi share reports 202 and the other shares 200; handleResult stores the code
				// in pendingAction, while the dialog text depends on action.
				handleResult(202);
				return;
			case REQ_TYPE_TEACHER:
				handleResult(200);
				return;
			case REQ_TYPE_XUETUAN:
				handleResult(200);
				return;
			case REQ_TYPE_SHARE:
				handleResult(200);
				return;
			default:
				return;
			}
			// Runs for types 1 and 2: broadcasts "msg.changed" and refreshes the list.
			Intent intent = new Intent("msg.changed");
			TupoApplication.localBroadcastManager.sendBroadcast(intent);
			handler.sendEmptyMessage(MSG_REFRESH);
		} else {
			switch (result.requestId) {
			case REQ_TYPE_COURSE:
			case REQ_TYPE_TIEZI:
			case REQ_TYPE_TEACHER:
			case REQ_TYPE_XUETUAN:
			case REQ_TYPE_SHARE:
				handleResult(201);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		// A failed share closes the screen with 201.
		switch (requestId) {
		case REQ_TYPE_COURSE:
		case REQ_TYPE_TIEZI:
		case REQ_TYPE_TEACHER:
		case REQ_TYPE_XUETUAN:
		case REQ_TYPE_SHARE:
			handleResult(201);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==  R.id.back) {
			finishActivity();
		} else if (id == R.id.text_more) {
			// Switches to the full list but leaves selectMode true, so taps still go to
			// handleItemSelect.
			setSelectMode(false);
		} else if (id == R.id.delete_image) {
			try {
				String searchStr = searchEdit.getText().toString();
				// Deletes the character before the cursor, like backspace: "abcd" with the cursor
				// at 3 splits into "abc" and "d", trims to "ab", sets "abd" and puts the cursor at
				// 2.
				int pos = searchEdit.getSelectionStart();
				String firstPart = searchStr.substring(0, pos);
				String lastPart = searchStr.substring(pos, searchStr.length());
				// At cursor 1 only lastPart remains, so the single character is dropped; at cursor
				// 0 lastPart is the whole text and nothing changes. Each setText fires
				// searchWatcher and so a new search.
				if (pos > 1) {
					firstPart = firstPart.substring(0, firstPart.length() - 1);
					String moderStr = firstPart + lastPart;
					searchEdit.setText(moderStr);
					searchEdit.setSelection(firstPart.length());
				} else
					searchEdit.setText(lastPart);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	final void showContacts() {
		logoutPage.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Pick mode shows the short recent list under a select title; browsing shows every
		// contact.
		if (selectMode)
			setSelectMode(true);
		else
			setSelectMode(false);
	}
	
	/**
	 * Swaps the title bars and reloads the map: true loads the top ten through loadTopContacts,
	 * false every contact through loadAllContacts.
	 */
	private void setSelectMode(boolean selected) {
		if (selected) {
			moreView.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_normal_title).setVisibility(View.GONE);
			findViewById(R.id.layout_select_title).setVisibility(View.VISIBLE);
			selectTitleView.setText(selectTitle);
			loadTopContacts();
		} else {
			moreView.setVisibility(View.GONE);
			findViewById(R.id.layout_normal_title).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_select_title).setVisibility(View.GONE);
			loadAllContacts();
		}
	}
	
	final void showEmptyState() {
		// Clears the shared map and reloads the adapter so no old rows remain behind the logout
		// page.
		contacts.clear();
		adapter.reload();
		logoutPage.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Checks the session again and redraws either the list or the logout page.
	 */
	public void refreshContacts() {
		if (TupoApplication.session.isLoggedIn()) {
			showContacts();
		} else
			showEmptyState();
	}
	
	final void loadAllContacts() {
		// Copies each ContactDb entry under its own key; when logged out the map stays empty, but
		// the adapter is still reloaded.
		contacts.clear();
		if (TupoApplication.session.isLoggedIn()) {
			for (Map.Entry<String, ChatGroup> entry : ContactDb.getInstance().getContacts().entrySet()){
				String key = entry.getKey();
				contacts.put(key, entry.getValue());
			}
		}
		adapter.reload();
	}

	/** Shows at most the first ten contacts in the comparator's order. */
	private void loadTopContacts() {
		contacts.clear();
		if (TupoApplication.session.isLoggedIn()) {
			// Sorts ContactDb's groups with RecentComparator, then keeps the first ten keyed by
			// pairKey: 25 groups give 10 rows, 4 give 4. Two groups sharing a pairKey would leave
			// one row.
			Iterator<Map.Entry<String, ChatGroup>> entries = ContactDb.getInstance().getContacts().entrySet().iterator();
			ArrayList<ChatGroup> groups = new ArrayList<ChatGroup>();
			while (entries.hasNext()) {
				groups.add(entries.next().getValue());
			}
			Collections.sort(groups, new RecentComparator(this));
			for (int i = 0; i < groups.size() && i < 10; i++)
				contacts.put(groups.get(i).pairKey, groups.get(i));
		}
		adapter.rebuild(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// viewType picks the target: 1 a person, 2 the admin group chat in ChatKefuActivity, 3 the
		// private group chat, 4 a group's detail page.
		ContactAdapter.ContactListItem item = (ContactAdapter.ContactListItem) parent.getAdapter().getItem(position);
		if (selectMode) {
			handleItemSelect(item);
		} else
			switch (item.viewType) {
			case 1:
				// contact.type 1 opens StudentDetailActivity, and 2 opens TeacherDetailActivity
				// with source 7; other types do nothing.
				switch (item.contact.type) {
				case 1:
					Intent intent = new Intent(this, StudentDetailActivity.class);
					intent.putExtra("user_id", item.contact.groupId);
					intent.putExtra("nick_name", item.contact.name);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(this, TeacherDetailActivity.class);
					intent1.putExtra("source", 7);
					intent1.putExtra("user_id", item.contact.groupId);
					startActivity(intent1);
					break;
				default:
					break;
				}
				break;
			case 2:
				Intent intent0 = new Intent(this, ChatKefuActivity.class);
				intent0.putExtra("contact", ChatGroup.createAdminGroup());
				startActivity(intent0);
				break;
			case 3:
				Intent intent2 = new Intent(this, com.ixraren.jixue.activity.ChatActivity.class);
				intent2.putExtra("contact", ChatGroup.createPrivateGroup());
				startActivity(intent2);				
				break;
			case 4:
				Intent intent4 = new Intent(this, XuetuanDetailActivity.class);
				intent4.putExtra("channel_id", item.contact.pairKey);
				intent4.putExtra("channel_name", item.contact.name);
				startActivity(intent4);
				break;
			default:
				break;
			}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// In pick mode a long press selects just like a tap; otherwise only rows of type 1 and 4
		// get a popup.
		ContactAdapter.ContactListItem item = (ContactAdapter.ContactListItem) parent.getAdapter().getItem(position);
		if (selectMode) {
			handleItemSelect(item);
		} else
			switch (item.viewType) {
			case 1:
				popupWindow = DialogHelper.showPopupTips(this, view, R.string.pop_action_del, popupClickListener);
				isQuitXuetuan = false;
				selectedUserId = item.contact.groupId;
				view.requestFocus();
				break;
			case 4:
				popupWindow = DialogHelper.showPopupTips(this, view, R.string.pop_action_quit_xuetuan, popupClickListener);
				isQuitXuetuan = true;
				selectedXuetuanId = item.contact.pairKey;
				view.requestFocus();
				break;
			default:
				break;
			}
		// Returning true consumes every long press, so onItemClick does not also run.
		return true;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the keyboard's search action or on an Enter key event; event can be null for
		// IME actions, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			performSearch();
			return true;
		} else
			return false;
	}

	final void performSearch() {
		// Scrolls to the top only when the map has rows, then asks the handler to search.
		if (contacts.size() > 0)
			listView.setSelection(0);
		handler.sendEmptyMessage(MSG_SEARCH);
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			if (keyword.length() > 0) {
				deleteImage.setVisibility(View.VISIBLE);
				searchImage.setVisibility(View.GONE);
				// Each non-empty edit queues its own search 600 ms later and swaps the search icon
				// for the delete icon; clearing the field swaps them back and searches at once.
				handler.sendEmptyMessageDelayed(MSG_SEARCH, 600);
			} else {
				deleteImage.setVisibility(View.GONE);
				searchImage.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_SEARCH);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	};

	private void handleItemSelect(ContactAdapter.ContactListItem item) {
		// Only person rows (1) and group rows (4) can be picked; the picked key goes to
		// selectedChannelId before any dialog opens.
		switch (item.viewType) {
		case 1:
		case 4:
			selectedChannelId = item.contact.pairKey;
			switch (action) {
			case 4:
				shareCourse(item.contact);
				break;
			case 8:
				shareImage();
				break;
			case 2:
				shareTiezi(item.contact);
				break;
			case 7:
				shareTeacher(item.contact);
				break;
			case 5:
				shareXuetuan();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	private void shareImage() {
		// The image path comes from the "picture_url" extra and goes to the send listener; the
		// chosen contact is not passed here.
		String path = getIntent().getStringExtra("picture_url");
		dialog = DialogUtils.getInstance().showTwoButtonDialog(this, "图片", null, "发送", "取消", new ShareImageClickListener(this, path), null);
	}

	private void shareCourse(ChatGroup group) {
		// course_id reads as 0 when absent; the card shows the content extras read in onCreate.
		int courseId = getIntent().getIntExtra("course_id", 0);
		String title = "团课";
		dialog = DialogUtils.getInstance().showCardDialog(this, title, "发送", "取消",  new ShareCourseClickListener(this, courseId), null, contentPhoto, contentTitle, contentDesc);
	}

	private void shareTiezi(ChatGroup group) {
		String titleStr = getIntent().getStringExtra("tiezi_title");
		int tieziId = getIntent().getIntExtra("post_id", 0);
		dialog = DialogUtils.getInstance().showTieziDialog(this, titleStr, "发送", "取消", new ShareTieziClickListener(this, tieziId), null, contentPhoto, contentTitle, contentDesc);
	}
	
	private void shareTeacher(ChatGroup group) {
		// The teacher share, unlike the others, passes the chosen group's pairKey straight to its
		// listener.
		String groupId = group.pairKey;
		int userId = getIntent().getIntExtra("user_id", 0);
		String title = "老师";
		dialog = DialogUtils.getInstance().showCardDialog(this, title, "发送", "取消", new ShareTeacherClickListener(this, userId, groupId), null,
		        contentPhoto, contentTitle, contentDesc);
	}
	
	private void shareXuetuan() {
		// The xuetuan share shows the "xuetuan_name" extra in place of contentTitle.
		String xuetuaName = getIntent().getStringExtra("xuetuan_name");
		String xuetuanId = getIntent().getStringExtra("xuetuan_id");
		String title = "学团";
		dialog = DialogUtils.getInstance().showTieziDialog(this, title, "发送", "取消", new ShareXuetuanClickListener(this, xuetuanId), null,
		        contentPhoto, xuetuaName, contentDesc);
	}
	
	private void handleResult(int result) {
		
		// 200 and 202 ask where to go next; 201 becomes the activity result and the screen
		// finishes.
		switch (result) {
		case 200:
		case 202:
			pendingAction = result;
			// This local source hides the inherited source field, so the check below must read
			// this.source.
			String source = "留在原地";
			switch (action) {
			case 4:
				source = "返回团课";
				break;
			case 2:
				// For action 2 with this.source 1 or 2 the screen closes at once and no dialog is
				// shown; actions other than 4 and 2 keep the default label.
				if (this.source == 1 || this.source == 2) {
					finishActivity();
					return;
				} else
					source = "返回帖子";
				break;
			default:
				break;
			}
			dialog = DialogUtils.getInstance().showSimpleDialog(this, "前往学团", source, new GoXuetuanClickListener(this), new StayClickListener(this));
			break;
		case 201:
			setResult(result);
			finishActivity();
			break;
		default:
			break;
		}
	}
}
