package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.jixue.dialog.DbUtils;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored messages of each conversation, one table per cid. A row is keyed by uuid (the
 * message's uuid; the local id for an unsent one) and ordered by msg_id (the server time).
 * priority groups rows loaded together: the history shown is one group, plus the unsent rows
 * (priority 1).
 */
public class ChatDb {
	private static final ChatDb instance = new ChatDb();

	public static ChatDb getInstance() {
		return instance;
	}

	/** Makes the conversation's table if it is not there; false if that fails. */
	public synchronized boolean createTable(String cid) {
		try {
			SQLiteDatabase db = DbSql.getDatabase();
			String table = DbSql.getChatTableName(cid);
			if (!DbUtils.tableHasColumn(db, table, "uuid")) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (uuid TEXT PRIMARY KEY, msg_id INTEGER, local_time INTEGER,"
						+ " priority INTEGER, category INTEGER, direction INTEGER, sender TEXT, photo TEXT, uid INTEGER,"
						+ " sender_id INTEGER, sender_user_type INTEGER, sender_name TEXT, text TEXT, blob_id TEXT, blob_url TEXT,"
						+ " blob_size INTEGER, thumb_url TEXT, blob_name TEXT, audio_length INTEGER, origin INTEGER,"
						+ " send_state INTEGER, read_state INTEGER, flags INTEGER, resend INTEGER, content_json TEXT, extra_json TEXT)");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private SQLiteDatabase open(String cid) {
		createTable(cid);
		return DbSql.getDatabase();
	}

	private static ContentValues values(ChatMessage m) {
		ContentValues v = new ContentValues();
		v.put("uuid", m.uuid);
		v.put("msg_id", m.serverTime);
		v.put("local_time", m.timestamp);
		v.put("priority", m.priority);
		v.put("category", m.category);
		v.put("direction", m.itemKind);
		v.put("sender", m.sender);
		v.put("photo", m.senderPhoto);
		v.put("uid", m.uid);
		v.put("sender_id", m.senderId);
		v.put("sender_user_type", m.senderUserType);
		v.put("sender_name", m.senderName);
		v.put("text", m.text);
		v.put("blob_id", m.blobId);
		v.put("blob_url", m.blobUrl);
		v.put("blob_size", m.blobSize);
		v.put("thumb_url", m.thumbUrl);
		v.put("blob_name", m.blobName);
		v.put("audio_length", m.audioLength);
		v.put("origin", m.origin);
		v.put("send_state", m.sendState);
		v.put("read_state", m.hideTimestamp);
		v.put("flags", m.channelRole);
		v.put("resend", m.resendable);
		v.put("content_json", m.contentJson);
		v.put("extra_json", m.extraJson);
		return v;
	}

	private static ChatMessage read(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.uuid = c.getString(c.getColumnIndex("uuid"));
		m.serverTime = c.getLong(c.getColumnIndex("msg_id"));
		m.timestamp = c.getLong(c.getColumnIndex("local_time"));
		m.priority = c.getInt(c.getColumnIndex("priority"));
		m.category = c.getInt(c.getColumnIndex("category"));
		m.itemKind = c.getInt(c.getColumnIndex("direction"));
		m.sender = c.getString(c.getColumnIndex("sender"));
		m.senderPhoto = c.getString(c.getColumnIndex("photo"));
		m.uid = c.getInt(c.getColumnIndex("uid"));
		m.senderId = c.getInt(c.getColumnIndex("sender_id"));
		m.senderUserType = c.getInt(c.getColumnIndex("sender_user_type"));
		m.senderName = c.getString(c.getColumnIndex("sender_name"));
		m.text = c.getString(c.getColumnIndex("text"));
		m.blobId = c.getString(c.getColumnIndex("blob_id"));
		m.blobUrl = c.getString(c.getColumnIndex("blob_url"));
		m.blobSize = c.getInt(c.getColumnIndex("blob_size"));
		m.thumbUrl = c.getString(c.getColumnIndex("thumb_url"));
		m.blobName = c.getString(c.getColumnIndex("blob_name"));
		m.audioLength = c.getInt(c.getColumnIndex("audio_length"));
		m.origin = c.getInt(c.getColumnIndex("origin"));
		m.sendState = c.getInt(c.getColumnIndex("send_state"));
		m.hideTimestamp = c.getInt(c.getColumnIndex("read_state"));
		m.channelRole = c.getInt(c.getColumnIndex("flags"));
		m.resendable = c.getInt(c.getColumnIndex("resend"));
		m.contentJson = c.getString(c.getColumnIndex("content_json"));
		m.extraJson = c.getString(c.getColumnIndex("extra_json"));
		return m;
	}

	/** Stores the messages, each under its own priority, replacing rows with the same uuid. */
	public synchronized void insertMessages(String cid, List<ChatMessage> messages) {
		SQLiteDatabase db = open(cid);
		String table = DbSql.getChatTableName(cid);
		db.beginTransaction();
		try {
			for (ChatMessage m : messages) {
				db.insertWithOnConflict(table, null, values(m), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores the messages under the group priority, which becomes the conversation's current group.
	 * older: the messages come before the stored ones of that group.
	 */
	public synchronized boolean saveRecords(String cid, List<ChatMessage> messages, int priority, boolean older) {
		try {
			for (ChatMessage m : messages) {
				m.priority = priority;
			}
			insertMessages(cid, messages);
			PrefsStore.getInstance().putInt(RequestKeys.localGroupIdKeyFor(cid), priority);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Puts ahead of out's messages, oldest first, the newest limit messages of the group priority
	 * (and the unsent ones) that are older than -negBound; a negBound of 0 sets no bound.
	 */
	public synchronized void loadRecords(String cid, ArrayList<ChatMessage> out, int priority, int limit, long negBound) {
		SQLiteDatabase db = open(cid);
		String where = "(priority = ? OR priority = 1)" + (negBound != 0 ? " AND msg_id < ?" : "");
		String[] args = negBound != 0 ? new String[] { "" + priority, "" + (-negBound) } : new String[] { "" + priority };
		Cursor c = db.query(DbSql.getChatTableName(cid), null, where, args, null, null, "msg_id DESC", "" + limit);
		ArrayList<ChatMessage> rows = new ArrayList<ChatMessage>();
		try {
			while (c.moveToNext()) {
				rows.add(read(c));
			}
		} finally {
			c.close();
		}
		Collections.reverse(rows);
		out.addAll(0, rows);
	}

	public synchronized ChatMessage findMessage(String cid, String uuid) {
		Cursor c = open(cid).query(DbSql.getChatTableName(cid), null, "uuid = ?", new String[] { uuid }, null, null, null);
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void deleteMessage(String cid, String uuid) {
		open(cid).delete(DbSql.getChatTableName(cid), "uuid = ?", new String[] { uuid });
	}

	/** Sets the send state (1 sending, 2 failed, 3 sent) of the local message with that local time. */
	public synchronized void updateStatus(String cid, long localTime, int state) {
		ContentValues v = new ContentValues();
		v.put("send_state", state);
		open(cid).update(DbSql.getChatTableName(cid), v, "local_time = ?", new String[] { "" + localTime });
	}

	/** A local message was sent: it takes the server's uuid and file. */
	public synchronized void updateSentRecord(String cid, long localTime, int state, String blobId, String blobUrl,
			String blobName, String uuid) {
		ContentValues v = new ContentValues();
		v.put("send_state", state);
		v.put("blob_id", blobId);
		v.put("blob_url", blobUrl);
		v.put("blob_name", blobName);
		v.put("uuid", uuid);
		open(cid).updateWithOnConflict(DbSql.getChatTableName(cid), v, "local_time = ?", new String[] { "" + localTime },
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
