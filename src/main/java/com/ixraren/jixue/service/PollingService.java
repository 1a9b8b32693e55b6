/*
 * Pulls conversation, contact and group-chat updates from the sync endpoint and writes them into
 * the local stores. Each start command decides whether a pull is due, and run then performs one
 * pull on a fresh thread guarded by the running flag. syncData parses the response, syncs contacts
 * and conversations, sends local change broadcasts, posts message notifications and queues message
 * pulls for unread chats. The last server timestamp and the tribe marker persist in PrefsStore
 * between pulls and are sent back on the next request.
 */
package com.ixraren.jixue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixraren.jixue.activity.ChatBaseActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.chat.MessagePullManager;
import com.ixraren.jixue.db.ContactDb;
import com.ixraren.jixue.db.DbSql;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.dialog.channel.ChannelResolver;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.manager.ForegroundState;
import com.ixraren.jixue.manager.MessageNotifier;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.manager.Settings;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingService extends Service implements Runnable {

	/**
	 * Static, so it is shared by every instance; it counts requests since the last full sync and
	 * decides whether partial_sync is sent.
	 */
	private static int syncCount;
	/**
	 * True while a pull thread is alive; it is read on the start-command thread and written by the
	 * worker.
	 */
	private volatile boolean running;
	/**
	 * Start commands received in the background since the last pull.
	 */
	private volatile int mCount;
	public static final String SERVICE_NAME = "com.ixraren.jixue.service.PollingService";
	private long tribeTime;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The marker is reloaded only when no pull is in flight, so a running pull's newer value
		// is not replaced by the older stored one.
		if (!running) {
			tribeTime = PrefsStore.getInstance().getLong("tribe_time", 0L);
		}
		boolean needPull = false;
		Logger.verbose("PollingService onStartCommand mCount = " + mCount);
		// In the foreground every start pulls; in the background only every eighth does. For
		// example, starts 1 to 7 just count, and start 8 pulls and resets the counter to 0.
		if (ForegroundState.getInstance().isForeground()) {
			needPull = true;
			mCount = 0;
		} else {
			mCount++;
			if (mCount % 8 == 0) {
				needPull = true;
				mCount = 0;
			}
		}
		if (needPull && !running) {
			startPolling();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void startPolling() {
		// The flag is set before the thread starts, so a start command arriving meanwhile sees
		// running and does not launch a second pull.
		setRunning(true);
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			// Logged-out or offline states skip the pull silently; an exception is swallowed so
			// the flag below is still cleared.
			if (TupoApplication.session.isLoggedIn() && ApiClient.isNetworkAvailable()) {
				Logger.debug("PollingService run userid = " + TupoApplication.session.userId);
				syncData();
			}
		} catch (Exception e) {
			if (TupoApplication.isTestMode)
				e.printStackTrace();
		}
		setRunning(false);
	}

	private synchronized void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 访问网络获取新的会话
	 * 
	 * @throws Exception
	 */
	protected synchronized void syncData() throws Exception {
		// The last server timestamp is stored with the message table name as its key, so each
		// table keeps its own sync point.
		String messageTableName = DbSql.getMessageTableName();
		long lastTimestamp = PrefsStore.getInstance().getLong(messageTableName, 0L);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", "" + lastTimestamp);
		params.put("ltv", "" + tribeTime);
		// Only the call made with syncCount 0 omits partial_sync. Calls 2 to 100 are partial, the
		// hundredth resets the counter, and call 101 is full again, as is the first call after
		// resetSyncCount.
		if (syncCount != 0) {
			params.put("partial_sync", "1");
		}
		syncCount += 1;
		if (syncCount == 100) {
			resetSyncCount();
		}
		HttpResult result = ApiClient.getInstance().get(ApiUrls.SYNC_URL, params);
		// Any other HTTP status, or a non-zero code, leaves the stored timestamps unchanged, so
		// the next pull repeats the same request window.
		if (result.statusCode == 200) {
			JSONObject json = new JSONObject(result.body);
			int code = json.getInt("code");
			if (code == 0) {
				JSONObject detail = json.getJSONObject("detail");
				HashMap<String, ChatGroup> contacts = new HashMap<String, ChatGroup>();
				ArrayList<ChatRecord> datas = new ArrayList<ChatRecord>();
				// The system and custom sessions always sit at indices 0 and 1 of datas, ahead of
				// group users.
				ChatRecord systemRecord = new ChatRecord(3, 21);
				systemRecord.contactType = 102;
				systemRecord.channelType = 20;
				ResponseParser.fillChatSession(systemRecord, detail.getJSONObject("system"));
				datas.add(systemRecord);
				ChatRecord customRecord = new ChatRecord(2, 20);
				customRecord.contactType = 101;
				customRecord.channelType = 10;
				ResponseParser.fillChatSession(customRecord, detail.getJSONObject("custom"));
				datas.add(customRecord);
				// Tribe data is optional. Its ltv replaces the marker and its msg_count adds to
				// the application-wide counter, with a broadcast only when that count is non-zero.
				JSONObject tribe = detail.optJSONObject("tribe");
				if (tribe != null) {
					tribeTime = tribe.optLong("ltv");
					int tribeMsgNum = tribe.optInt("msg_count", 0);
					TupoApplication.tribeMsgCount += tribeMsgNum;
					if (tribeMsgNum != 0) {
						Intent intent = new Intent();
						intent.setAction("tribe.new.msg");
						intent.putExtra("tribe_msg_num", tribeMsgNum);
						TupoApplication.localBroadcastManager.sendBroadcast(intent);
					}
				}
				JSONArray groups = detail.getJSONArray("groups");
				for (int i = 0; i < groups.length(); i++) {
					JSONObject _group = groups.getJSONObject(i);
					JSONArray users = _group.getJSONArray("users");
					for (int j = 0; j < users.length(); j++) {
						JSONObject _contact = users.getJSONObject(j);
						int channelType = _contact.getInt("channel_type");
						// Channel type 2 is folded into 3. Type 1 takes its contact type from
						// user_type, type 3 uses 100, and any other type is left out of both
						// lists.
						if (channelType == 2) {
							channelType = 3;
						}
						int contactType;
						if (channelType == 1) {
							contactType = _contact.getInt("user_type");
						} else if (channelType == 3) {
							contactType = 100;
						} else {
							continue;
						}
						int channel = ChannelResolver.getCategory(contactType);
						ChatRecord _chat = null;
						if (channelType == 3) {
							_chat = new ChatRecord(4, channel);
						} else if (channelType == 1) {
							_chat = new ChatRecord(1, channel);
						}
						_chat.contactType = contactType;
						_chat.channelType = channelType;
						ResponseParser.fillChatSession(_chat, _contact);
						datas.add(_chat);
						ChatGroup contact = ResponseParser.parseChatRoomWithType(_contact, channel,
								channelType);
						contact.type = contactType;
						// Entries are keyed by pairKey, so a later user with the same key replaces
						// the earlier contact while datas keeps both records.
						contacts.put(contact.pairKey, contact);
					}
				}
				int contactResultCode = ContactDb.getInstance().syncContacts(contacts);
				// Only an added or changed result sends contact.changed.
				switch (contactResultCode) {
				case ContactDb.RESULT_ADDED:
				case ContactDb.RESULT_CHANGED:
					Intent intent = new Intent("contact.changed");
					TupoApplication.localBroadcastManager.sendBroadcast(intent);
				}
				Logger.debug("处理联系人 resultCode = " + contactResultCode + ", contacts = "
						+ contacts.size());
				ArrayList<Integer> updated = new ArrayList<Integer>(datas.size());
				// updated is filled with indices into datas, which the notification loop uses to
				// pick the records.
				int syncResultCode = MsgDb.getInstance().syncConversations(datas, updated);
				Logger.debug("处理消息 resultCode = " + syncResultCode + ", datas = " + datas.size());
				if (syncResultCode != MsgDb.RESULT_SAME) {
					Intent intent = new Intent("msg.changed");
					TupoApplication.localBroadcastManager.sendBroadcast(intent);
				}
				switch (syncResultCode) {
				case MsgDb.RESULT_NEW:
					// Only the first updated record may sound or vibrate, and none do in the
					// foreground. For example, three new records in the background give one
					// alerting notification and two silent ones.
					boolean isForeGround = ForegroundState.getInstance().isForeground();
					boolean notifyMsgBody = Settings.getInstance().getBoolean("show_msg_flag", true);
					if (notifyMsgBody) {
						for (int i = 0; i < updated.size(); i++) {
							boolean playSound = i == 0;
							boolean playVibrate = i == 0;
							if (isForeGround) {
								playSound = false;
								playVibrate = false;
							}
							MessageNotifier.getInstance().notifyMessage(
									datas.get(updated.get(i).intValue()), playVibrate, playSound);
						}
					}
					break;
				}
				for (int i = 0; i < datas.size(); i++) {
					ChatRecord _chat = datas.get(i);
					String lastChatKey = RequestKeys.lastChatTimestampKeyFor(_chat.conversationId);
					long lastChatTime = PrefsStore.getInstance().getLong(lastChatKey, 0L);
					// Chats open on screen are skipped; others queue a pull only when they have
					// unread messages newer than the locally stored last chat time.
					if (!ChatBaseActivity.activeChatIds.contains(_chat.conversationId)) {
						if (_chat.unreadCount > 0 && _chat.time > lastChatTime) {
							MessagePullManager.getInstance().addTask(_chat.conversationId, _chat.unreadCount,
									_chat.time, _chat.channelType);
						}
					}
				}
				// These values are saved last, so an exception earlier in the parse leaves the old
				// ts in place and the next pull starts from it again.
				PrefsStore.getInstance().putLong("tribe_time", tribeTime);
				PrefsStore.getInstance().putInt("tribe_msg_num", TupoApplication.tribeMsgCount);
				long syncTime = detail.getLong("ts");
				PrefsStore.getInstance().putLong(messageTableName, syncTime);
			} else {
				Logger.info("getChannel code = " + code + ", err_content = "
						+ json.optString("err_content"));
			}
		}
	}

	/**
	 * Makes the next syncData call a full sync without partial_sync.
	 */
	public static void resetSyncCount() {
		syncCount = 0;
	}
}
