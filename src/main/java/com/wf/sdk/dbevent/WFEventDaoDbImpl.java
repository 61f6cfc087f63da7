/*
 * Stores queued events in the wf_event table of wf_event.db through one process-wide helper.
 * addEvent appends rows, getEvents reads them oldest first in batches, and deleteEvents removes
 * them by id once sent, so _id order is the queue order.
 */
package com.wf.sdk.dbevent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wf.sdk.obj.WFEventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件表（SQLite）：WFEventTool 写入，WFUploadEventRunable 读出并删除已被服务器接收的行
 */
public class WFEventDaoDbImpl extends SQLiteOpenHelper {
	private static final String TABLE = "wf_event";

	private static WFEventDaoDbImpl instance;

	private WFEventDaoDbImpl(Context context) {
		super(context, "wf_event.db", null, 1);
	}

	public static synchronized WFEventDaoDbImpl getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton does not hold on to an Activity.
			instance = new WFEventDaoDbImpl(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT,"
				+ " sid_index INTEGER, occur_time INTEGER, event_data TEXT)");
	}

	/**
	 * Never called while the version passed to the constructor stays 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addEvent(WFEventBean bean) {
		ContentValues values = new ContentValues();
		values.put("sid", bean.sid);
		values.put("sid_index", bean.sid_index);
		values.put("occur_time", bean.occur_time);
		values.put("event_data", bean.event_data);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** 最早的 limit 条 */
	public List<WFEventBean> getEvents(int limit) {
		List<WFEventBean> list = new ArrayList<>();
		// Ordered by the AUTOINCREMENT _id ascending and capped at limit. With 250 rows and limit
		// 100, the 100 oldest come back.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				WFEventBean bean = new WFEventBean();
				bean.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				bean.sid = c.getString(c.getColumnIndexOrThrow("sid"));
				bean.sid_index = c.getInt(c.getColumnIndexOrThrow("sid_index"));
				bean.occur_time = c.getLong(c.getColumnIndexOrThrow("occur_time"));
				bean.event_data = c.getString(c.getColumnIndexOrThrow("event_data"));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteEvents(List<WFEventBean> events) {
		// Empty input returns without opening the database.
		if (events.isEmpty()) {
			return;
		}
		StringBuilder in = new StringBuilder();
		String[] ids = new String[events.size()];
		for (int i = 0; i < ids.length; i++) {
			// One placeholder per event: three events give _id IN (?,?,?), with their ids bound as
			// strings.
			in.append(i == 0 ? "?" : ",?");
			ids[i] = String.valueOf(events.get(i).id);
		}
		getWritableDatabase().delete(TABLE, "_id IN (" + in + ")", ids);
	}
}
