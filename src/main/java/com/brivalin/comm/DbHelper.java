/*
 * Keeps report records that failed to post in an SQLite table, one row per record holding its flag
 * and JSON text. JallatroPlatform inserts a row when a post fails and deletes the row by its JSON
 * before resending it, and query hands back the rows to resend. Each access method is synchronized
 * on the helper, so calls from several threads don't overlap.
 */
package com.brivalin.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** Local cache of report records whose post failed; JallatroPlatform takes each out while it is resent. */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		// Database version 1; onCreate builds the single table the first time the file is opened.
		super(context, "xo_records.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized ArrayList<DataInfo> query() {
		ArrayList<DataInfo> list = new ArrayList<DataInfo>();
		// Sorting by _id returns rows in insertion order, oldest first.
		Cursor c = getReadableDatabase().query("record", new String[]{"flag", "json"}, null, null, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new DataInfo(c.getString(0), c.getString(1)));
		}
		c.close();
		return list;
	}

	public synchronized void insert(String flag, String json) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		values.put("json", json);
		getWritableDatabase().insert("record", null, values);
	}

	public synchronized void delete(String json) {
		// Matches on the whole JSON text, so two identical records both go in one call.
		getWritableDatabase().delete("record", "json=?", new String[]{json});
	}

	public static class DataInfo {
		private final String flag;
		private final String json;

		DataInfo(String flag, String json) {
			this.flag = flag;
			this.json = json;
		}

		public String getFlag() {
			return flag;
		}

		public String getJson() {
			return json;
		}
	}
}
