/*
 * Keeps the current user's contacts in a per-user SQLite table and mirrors them in a map. Each
 * public method first calls open, which makes the table if needed and reloads the map whenever the
 * table name or database object differs from the last load, so a change of user or a new database
 * is picked up. syncContacts rewrites the whole table in one transaction and reports whether
 * contacts were added, changed or unchanged.
 */
package com.ixraren.jixue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixraren.jixue.dialog.DbUtils;
import com.ixraren.jixue.group.ChatGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The contacts of the current user (people and xuetuans), keyed by pairKey, held in memory as
 * well.
 */
public class ContactDb {
	/**
	 * Results of syncContacts; an added contact takes precedence over a change.
	 */
	public static final int RESULT_ADDED = 0;
	public static final int RESULT_CHANGED = 1;
	public static final int RESULT_SAME = 2;

	private static final ContactDb instance = new ContactDb();
	private final HashMap<String, ChatGroup> contacts = new HashMap<String, ChatGroup>();
	/**
	 * Table and database the map was last loaded from; open compares both to decide whether to
	 * reload.
	 */
	private String loadedTable;
	private SQLiteDatabase loadedDb;

	public static ContactDb getInstance() {
		return instance;
	}

	private SQLiteDatabase open() {
		SQLiteDatabase db = DbSql.getDatabase();
		String table = DbSql.getContactTableName();
		if (!DbUtils.tableHasColumn(db, table, "pair_key")) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (pair_key TEXT PRIMARY KEY, name TEXT, subtitle TEXT,"
					+ " group_id INTEGER, note TEXT, category INTEGER, type INTEGER, rank INTEGER, session_key TEXT)");
		}
		if (!table.equals(loadedTable) || db != loadedDb) {
			loadedTable = table;
			loadedDb = db;
			contacts.clear();
			Cursor c = db.rawQuery("SELECT * FROM " + table, null);
			try {
				while (c.moveToNext()) {
					ChatGroup g = new ChatGroup(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("pair_key")),
							c.getInt(c.getColumnIndex("group_id")));
					g.subtitle = c.getString(c.getColumnIndex("subtitle"));
					g.note = c.getString(c.getColumnIndex("note"));
					g.category = c.getInt(c.getColumnIndex("category"));
					g.type = c.getInt(c.getColumnIndex("type"));
					g.rank = c.getInt(c.getColumnIndex("rank"));
					g.sessionKey = c.getString(c.getColumnIndex("session_key"));
					// A row whose info cannot be built is kept with null info rather than dropped.
					try {
						g.info = ChatGroup.createInfo(g.category, g.sessionKey);
					} catch (Exception e) {
						g.info = null;
					}
					contacts.put(g.pairKey, g);
				}
			} finally {
				c.close();
			}
		}
		return db;
	}

	/**
	 * Replaces the stored contacts with the synced ones. Returns RESULT_ADDED when a contact is new,
	 * RESULT_CHANGED when one changed or went, RESULT_SAME otherwise.
	 */
	public synchronized int syncContacts(HashMap<String, ChatGroup> synced) {
		SQLiteDatabase db = open();
		boolean added = false;
		// Differing sizes count as a change, which catches removals: 5 stored and 4 synced with
		// none new gives RESULT_CHANGED.
		boolean changed = synced.size() != contacts.size();
		db.beginTransaction();
		try {
			// Every row is deleted and rewritten; if anything throws before
			// setTransactionSuccessful, endTransaction rolls this back and the map below is left
			// untouched.
			db.delete(loadedTable, null, null);
			for (ChatGroup g : synced.values()) {
				ChatGroup old = contacts.get(g.pairKey);
				if (old == null) {
					added = true;
				} else if (!TextUtils.equals(old.sessionKey, g.sessionKey) || !TextUtils.equals(old.name, g.name)) {
					changed = true;
				}
				ContentValues v = new ContentValues();
				v.put("pair_key", g.pairKey);
				v.put("name", g.name);
				v.put("subtitle", g.subtitle);
				v.put("group_id", g.groupId);
				v.put("note", g.note);
				v.put("category", g.category);
				v.put("type", g.type);
				v.put("rank", g.rank);
				v.put("session_key", g.sessionKey);
				db.insert(loadedTable, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		contacts.clear();
		// The map takes the synced ChatGroup objects themselves, and only after the commit.
		contacts.putAll(synced);
		return added ? RESULT_ADDED : changed ? RESULT_CHANGED : RESULT_SAME;
	}

	/** The stored contacts keyed by pairKey; the map is a copy. */
	public synchronized Map<String, ChatGroup> getContacts() {
		open();
		// A new map, but its ChatGroup values are the cached objects.
		return new HashMap<String, ChatGroup>(contacts);
	}

	public synchronized void deleteContact(String pairKey) {
		SQLiteDatabase db = open();
		contacts.remove(pairKey);
		db.delete(loadedTable, "pair_key = ?", new String[] { pairKey });
	}
}
