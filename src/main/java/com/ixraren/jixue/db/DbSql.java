package com.ixraren.jixue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * The app's database and the names of its per-user tables. Conversations and contacts have one
 * table per user; chat messages one table per user and conversation.
 */
public class DbSql extends SQLiteOpenHelper {
	private static DbSql instance;
	private final Context context;

	private DbSql(Context context) {
		super(context, "tupo.db", null, 1);
		this.context = context;
	}

	/** Made anew when the application is, as PrefsStore. */
	public static synchronized SQLiteDatabase getDatabase() {
		if (instance == null || instance.context != TupoApplication.instance) {
			instance = new DbSql(TupoApplication.instance);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are made per user when first used.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The current user's conversation table; also the key of the last sync time. */
	public static String getMessageTableName() {
		return "conversation_" + TupoApplication.session.userId;
	}

	public static String getContactTableName() {
		return "contact_" + TupoApplication.session.userId;
	}

	/** The current user's table of one conversation's messages: "chat_<user>_<cid as hex>". */
	public static String getChatTableName(String cid) {
		StringBuilder sb = new StringBuilder("chat_").append(TupoApplication.session.userId).append('_');
		for (byte b : cid.getBytes()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
