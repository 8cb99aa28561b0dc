/*
 * Opens the aqy.db SQLite database at version 1 and creates its one table.
 */
package com.syverel.manysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "aqy.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created; SQLite does not enforce the declared
		// varchar(20) length.
		String sql = "create table actioninfo (_id integer primary key autoincrement, order_id varchar(20),timestamp varchar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
