package com.syverel.manysdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementDBHelper extends SQLiteOpenHelper {
	
	private static final int DbVersion = 2;
	private static final String SYVEREL_DATABASE_NAME = "syverel_platform.db";
	private static final String ANNOUNCE_TABLE_NAME = "announcement";
	
	
	public AnnouncementDBHelper(Context context) {
		super(context, SYVEREL_DATABASE_NAME, null, DbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
    	try { db.execSQL("CREATE TABLE IF NOT EXISTS user (timestamp INT," + 
    			"channel INT," +
    				"username CHAR(64)," + 
    				"password CHAR(64)," + 
    				"open_id CHAR(64)," + 
    				"open_token CHAR(512)," + 
    				"nick_name CHAR(64)," + 
    				"head_url CHAR(64),"+ 
    				"sex_type CHAR(16),"+
    				"device_id CHAR(64),"+
    				"phone CHAR(64),"+
    				"email CHAR(64))");
	    	db.execSQL("CREATE TABLE IF NOT EXISTS " + ANNOUNCE_TABLE_NAME + " (id INT,title CHAR(64),start_time CHAR(64),end_time CHAR(64),content CHAR(512),app_id CHAR(64))");
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void updateAnnounce(List<Map<String, Object>> infos) {
		SQLiteDatabase db = getReadableDatabase();
		if(db != null) {
			db.execSQL("delete from " + ANNOUNCE_TABLE_NAME + ";");
			for(Map<String, Object> m : infos) {
				ContentValues values = new ContentValues();
				values.put("id", Integer.valueOf(m.get("id").toString()));
	    		values.put("title", String.valueOf(m.get("title")));     		
	    		values.put("start_time", String.valueOf(m.get("start_time")));     		
	    		values.put("end_time", String.valueOf(m.get("end_time"))); 
	    		values.put("content", String.valueOf(m.get("content")));     		
	    		values.put("app_id", String.valueOf(m.get("app_id")));     		
	    	    try {
	    			db.insert(ANNOUNCE_TABLE_NAME, null, values);
	    	    } catch (Exception e) {
	    	    	e.printStackTrace();
	    	    }
			}
		}
	}
	
	public List<Map<String, Object>> query() {
		List<Map<String, Object>> infos = new ArrayList<Map<String,Object>>();
		Map<String, Object> info = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db != null) {
	    	String[] columns = new String[]{"id", "title", "start_time", "end_time", "content", "app_id"};
	    	Cursor cursor = null;
	    	try {
	    		cursor = db.query(ANNOUNCE_TABLE_NAME, columns, null, null, null, null, null);
	    		while(cursor.moveToNext()) {
	    			info = new HashMap<String, Object>();
	    			info.put("id", cursor.getString(cursor.getColumnIndex("id")));
	    			info.put("title", cursor.getString(cursor.getColumnIndex("title")));
	    			info.put("start_time", cursor.getString(cursor.getColumnIndex("start_time")));
	    			info.put("end_time", cursor.getString(cursor.getColumnIndex("end_time")));
	    			info.put("content", cursor.getString(cursor.getColumnIndex("content")));
	    			info.put("app_id", cursor.getString(cursor.getColumnIndex("app_id")));
	    			infos.add(info);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		if (cursor != null) {
	    			cursor.close();
	    		}
	    	}
		}
		return infos;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("alter table user add device_id CHAR(64)");
		}catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	// Only trims; no actual encryption is applied.
	private String encrypt(String content) {
		if (content == null) return "";
		return content.trim();
	}
	
	private String decrypt(String content) {
		if (content == null) return "";
		return content.trim();
	}
}
