package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.jixue.dialog.DbUtils;
import com.ixraren.jixue.model.ChatRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The conversation list of the current user, one row per conversation keyed by its cid
 * (ChatRecord.conversationId), held in memory as well.
 */
public class MsgDb {
	/** syncConversations: a conversation has new messages to tell the user about. */
	public static final int RESULT_NEW = 0;
	public static final int RESULT_CHANGED = 1;
	public static final int RESULT_SAME = 2;

	private static final MsgDb instance = new MsgDb();
	private final HashMap<String, ChatRecord> conversations = new HashMap<String, ChatRecord>();
	private String loadedTable;
	private SQLiteDatabase loadedDb;

	public static MsgDb getInstance() {
		return instance;
	}

	private SQLiteDatabase open() {
		SQLiteDatabase db = DbSql.getDatabase();
		String table = DbSql.getMessageTableName();
		if (!DbUtils.tableHasColumn(db, table, "cid")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (cid TEXT PRIMARY KEY, name TEXT, photo TEXT, send_type INTEGER,"
					+ " unread INTEGER, last_time INTEGER, content TEXT, content_type INTEGER, temp_id INTEGER, kind INTEGER,"
					+ " retries INTEGER, contact_type INTEGER, flags INTEGER, msg_key TEXT)");
		}
		if (!table.equals(loadedTable) || db != loadedDb) {
			loadedTable = table;
			loadedDb = db;
			load(db);
		}
		return db;
	}

	private void load(SQLiteDatabase db) {
		conversations.clear();
		Cursor c = db.rawQuery("SELECT * FROM " + loadedTable, null);
		try {
			while (c.moveToNext()) {
				ChatRecord r = new ChatRecord(c.getInt(c.getColumnIndex("temp_id")), c.getInt(c.getColumnIndex("kind")));
				r.conversationId = c.getString(c.getColumnIndex("cid"));
				r.displayName = c.getString(c.getColumnIndex("name"));
				r.photoUrl = c.getString(c.getColumnIndex("photo"));
				r.peerId = c.getInt(c.getColumnIndex("send_type"));
				r.unreadCount = c.getInt(c.getColumnIndex("unread"));
				r.time = c.getLong(c.getColumnIndex("last_time"));
				r.content = c.getString(c.getColumnIndex("content"));
				r.contentType = c.getInt(c.getColumnIndex("content_type"));
				r.channelType = c.getInt(c.getColumnIndex("retries"));
				r.contactType = c.getInt(c.getColumnIndex("contact_type"));
				r.flags = c.getInt(c.getColumnIndex("flags"));
				r.msgKey = c.getString(c.getColumnIndex("msg_key"));
				try {
					r.extra = ChatRecord.toJsonPayload(r);
				} catch (Exception e) {
					r.extra = null;
				}
				conversations.put(r.conversationId, r);
			}
		} finally {
			c.close();
		}
	}

	private static ContentValues values(ChatRecord r) {
		ContentValues v = new ContentValues();
		v.put("cid", r.conversationId);
		v.put("name", r.displayName);
		v.put("photo", r.photoUrl);
		v.put("send_type", r.peerId);
		v.put("unread", r.unreadCount);
		v.put("last_time", r.time);
		v.put("content", r.content);
		v.put("content_type", r.contentType);
		v.put("temp_id", r.recordType);
		v.put("kind", r.kind);
		v.put("retries", r.channelType);
		v.put("contact_type", r.contactType);
		v.put("flags", r.flags);
		v.put("msg_key", r.msgKey);
		return v;
	}

	/**
	 * Replaces the stored list with the synced one; a conversation read here keeps no unread count
	 * until a newer message comes. updatedIdx gets the indexes of the records whose
	 * unread count grew with a newer last message. Returns RESULT_NEW when there are such records,
	 * RESULT_CHANGED when anything else changed, RESULT_SAME otherwise.
	 */
	public synchronized int syncConversations(ArrayList<ChatRecord> records, ArrayList<Integer> updatedIdx) {
		SQLiteDatabase db = open();
		boolean changed = records.size() != conversations.size();
		HashMap<String, ChatRecord> fresh = new HashMap<String, ChatRecord>();
		db.beginTransaction();
		try {
			db.delete(loadedTable, null, null);
			for (int i = 0; i < records.size(); i++) {
				ChatRecord r = records.get(i);
				if (r.conversationId == null || fresh.containsKey(r.conversationId)) {
					continue;
				}
				ChatRecord old = conversations.get(r.conversationId);
				if (old != null && old.unreadCount == 0 && r.time <= old.time) {
					// Read or cleared here, with nothing newer since: it stays so.
					r.unreadCount = 0;
					r.flags = 0;
				}
				if (old == null || old.time != r.time || old.unreadCount != r.unreadCount || !String.valueOf(old.msgKey).equals(r.msgKey)) {
					changed = true;
				}
				if (r.unreadCount > 0 && (old == null ? r.time > 0 : r.time > old.time && r.unreadCount > old.unreadCount)) {
					updatedIdx.add(i);
				}
				fresh.put(r.conversationId, r);
				db.insert(loadedTable, null, values(r));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		conversations.clear();
		conversations.putAll(fresh);
		return !updatedIdx.isEmpty() ? RESULT_NEW : changed ? RESULT_CHANGED : RESULT_SAME;
	}

	/** The stored conversations keyed by cid; the map is a copy. */
	public synchronized Map<String, ChatRecord> getConversations() {
		open();
		return new HashMap<String, ChatRecord>(conversations);
	}

	public synchronized void setUnreadCount(String cid, int count) {
		SQLiteDatabase db = open();
		ChatRecord r = conversations.get(cid);
		if (r != null) {
			r.unreadCount = count;
			r.flags = 0;
		}
		ContentValues v = new ContentValues();
		v.put("unread", count);
		v.put("flags", 0);
		db.update(loadedTable, v, "cid = ?", new String[] { cid });
	}

	public synchronized void clearAllUnread() {
		SQLiteDatabase db = open();
		for (ChatRecord r : conversations.values()) {
			r.unreadCount = 0;
			r.flags = 0;
		}
		ContentValues v = new ContentValues();
		v.put("unread", 0);
		v.put("flags", 0);
		db.update(loadedTable, v, null, null);
	}

	/** Drops one conversation, as when its contact is deleted. */
	public synchronized void deleteConversation(String cid) {
		SQLiteDatabase db = open();
		conversations.remove(cid);
		db.delete(loadedTable, "cid = ?", new String[] { cid });
	}

	/** Reads the stored list again. */
	public synchronized void reload() {
		SQLiteDatabase db = open();
		load(db);
	}

	/** Forgets the list in memory, as at log-out; the stored rows stay for the next log-in. */
	public synchronized void clearConversations() {
		conversations.clear();
		loadedTable = null;
	}
}
