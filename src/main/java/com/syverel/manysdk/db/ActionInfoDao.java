/*
 * Stores and reads rows of order id and timestamp in the actioninfo table that DBHelper creates.
 * getInstance must run before any other method, since it sets the static helper; every call also
 * replaces that helper with one built from the given context. Each operation takes the same lock,
 * opens a database from the helper into the shared db field and runs one statement.
 */
package com.syverel.manysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 为了添加数据到数据库
 *
 */
public class ActionInfoDao {

	/**单例*/
	private static ActionInfoDao instance;
	
	private static DBHelper helper;
	private SQLiteDatabase db;
	
	/**
	 * Per instance, so it only orders calls made through the same object, such as the singleton.
	 */
	private Lock lock = new ReentrantLock();
	
	/**
	 * The context is unused here; getInstance hands it to DBHelper.
	 */
	public ActionInfoDao(Context context) {

	}
	
	/**单例*/
	public static ActionInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new ActionInfoDao(context);
		}
		helper = new DBHelper(context);
		return instance;
	}
	
	/**增加一条数据*/
	public boolean add(String orderId,String timestamp) {
		// Every method takes the lock, as they share the db field; it is released even when the
		// database fails.
		lock.lock();
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("order_id", orderId);
			values.put("timestamp", timestamp);
		
			// insert returns -1 on failure, giving false. order_id has no unique constraint, so
			// adding an existing order id makes a second row.
			long rowId = db.insert("actioninfo", null, values);
			db.close();
			return rowId != -1;
		} finally {
			lock.unlock();
		}
		
	}
	
	/**删除一条数据*/
	public boolean delete(String orderId) {
		lock.lock();
		try {
			db = helper.getWritableDatabase();
			String whereClauses = "order_id=?";
			String[] whereArgs = {orderId};
			// Removes all rows with that order id; false means none matched.
			int rows = db.delete("actioninfo", whereClauses, whereArgs);
			db.close();
			return rows > 0;
		} finally {
			lock.unlock();
		}
	}
	
	/**更新一条数据*/
	public boolean update(String orderId,String timestamp) {
		lock.lock();
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("timestamp", timestamp);
		
			String whereClauses = "order_id=?";
			String[] whereArgs = {orderId};
			// Changes every row with that order id and inserts nothing, so an unknown id returns
			// false.
			int rows = db.update("actioninfo", values, whereClauses, whereArgs);
			db.close();
			return rows > 0;
		} finally {
			lock.unlock();
		}
	}
	
	/**查询一条数据*/
	public String find(String orderId) {
		lock.lock();
		try {
			db = helper.getReadableDatabase();
		
			Cursor cursor = null;
			String timestamp = null;
			// Any failure leaves timestamp null, so null means either not found or failed.
			try {
				String selection = "order_id=?";
		        String[] selectionArgs = {orderId};
				cursor = db.query("actioninfo", new String[]{"timestamp"}, selection, selectionArgs, null, null, null);
				// Only the first match is read; the query sets no order, so with duplicate order
				// ids which row wins is not fixed.
				if(cursor.moveToNext()) {
					timestamp = cursor.getString(0);
				}
			} catch (Exception e) {
				// 查询失败时返回null
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				db.close();
			}
			return timestamp;
		} finally {
			lock.unlock();
		}
	}

	/**查询所有数据*/
	public List<OrderInfoBean> findAll() {
		lock.lock();
		try {
			db = helper.getReadableDatabase();
			List<OrderInfoBean> infos = new ArrayList<OrderInfoBean>();
		
			// Every column is read as text, so _id comes back as a string such as "1"; an empty
			// table gives an empty list.
			Cursor cursor = db.query("actioninfo", new String[]{"_id","order_id","timestamp"}, null, null, null, null, null);
			OrderInfoBean info = null;
			while(cursor.moveToNext()) {
				String id = cursor.getString(0);
				String order_id = cursor.getString(1);
				String timestamp = cursor.getString(2);
			
				info = new OrderInfoBean();
				info.setId(id);
				info.setOrder_id(order_id);
				info.setTimestamp(timestamp);
				infos.add(info);
			}
			cursor.close();
			db.close();
			return infos;
		} finally {
			lock.unlock();
		}
	}
	/**删除全部数据*/
	public void clear() {
		lock.lock();
		try {
			db = helper.getReadableDatabase();
			String sql = "DELETE FROM actioninfo";
			db.execSQL(sql);
		} finally {
			lock.unlock();
		}
	}
}
