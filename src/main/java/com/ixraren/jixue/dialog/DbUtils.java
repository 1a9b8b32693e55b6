/*
 * Checks a SQLite table's shape before it is used. Two methods read column names from a query that
 * returns no rows or one row, and one searches the table's stored CREATE statement in
 * sqlite_master. Each method closes its cursor in finally and prints errors only when
 * TupoApplication.isTestMode is set.
 */
package com.ixraren.jixue.dialog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * 跟数据库相关的一些方法
 *
 */
public class DbUtils {
	public static boolean columnExists(SQLiteDatabase db, String table,
									   String column) {
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the column names, and that is
			// all getColumnIndex needs.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(column) != -1) {
				return true;
			}
		} catch (Exception ex) {
			if (TupoApplication.isTestMode) {
				ex.printStackTrace();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	public static Boolean[] columnsExist(SQLiteDatabase db, String table,
										 String[] column) {
		// If the query throws, the array comes back with null entries instead of false, so callers
		// that unbox them must expect null.
		Boolean[] res = new Boolean[column.length];
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
			for (int i = 0; i < column.length; i++) {
				res[i] = (cursor != null && cursor.getColumnIndex(column[i]) != -1);
			}
		} catch (Exception ex) {
			if (TupoApplication.isTestMode) {
				ex.printStackTrace();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * 判断数据库中某一表的建表语句是否包含指定字段
	 *
	 * @param tableName
	 *            表名
	 * @param field
	 *            字段
	 */
	public static boolean tableHasColumn(SQLiteDatabase db, String tableName,
									  String field) {
		boolean ret = true;
		Cursor c = null;
		try {
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			// A match anywhere in the statement text counts, so the field "name" is also found in
			// a table that only declares "nickname". A missing table gives an empty cursor and
			// false.
			c = db.rawQuery(sql, new String[] { tableName, "%" + field + "%" });
			if (null == c || !c.moveToFirst()) {
				ret = false;
			}
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
			ret = false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return ret;
	}
}
