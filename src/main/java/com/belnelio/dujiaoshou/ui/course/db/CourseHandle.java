/*
 * One SQLite helper holds the local course store: a subject table and a lesson table whose rows
 * are matched by the video uid. getinstatce builds a single instance on the application context,
 * so every caller shares it. Lesson lists come from find, which maps each row onto
 * LessionlistBean.Data. Progress is read separately through getProgress, and updates and deletes
 * affect every row with the given uid.
 */
package com.belnelio.dujiaoshou.ui.course.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnelio.dujiaoshou.bean.LessionlistBean;
import com.belnelio.dujiaoshou.bean.SubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地下载课程的科目和课节
 */
public class CourseHandle extends SQLiteOpenHelper {
	private static CourseHandle instance;

	private CourseHandle(Context context) {
		// Version 1; onUpgrade does nothing, so raising the version alone changes no tables.
		super(context, "course.db", null, 1);
	}

	/**
	 * synchronized so two threads cannot each create an instance; using the application context
	 * keeps the instance from holding an activity.
	 */
	public static synchronized CourseHandle getinstatce(Context context) {
		if (instance == null) {
			instance = new CourseHandle(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table subject (_id integer primary key autoincrement, subjectid text, subjectname text, grouptypeid text)");
		db.execSQL("create table lession (_id integer primary key autoincrement, lessionid text, title text, uid text, playid text,"
				+ " subjectid text, path text, teachingpath text, status text, progress text, size integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean getSubject(String subjectid) {
		Cursor c = getReadableDatabase().rawQuery("select _id from subject where subjectid = ?", new String[] { subjectid });
		// true when at least one subject row has this id.
		boolean exists = c.moveToFirst();
		c.close();
		return exists;
	}

	/**
	 * Inserts even when the subject id is already stored; getSubject tells whether it is.
	 */
	public void AddSubject(SubjectBean.Data data, String grouptypeid) {
		getWritableDatabase().execSQL("insert into subject (subjectid, subjectname, grouptypeid) values (?, ?, ?)",
				new Object[] { data.subjectid, data.subjectname, grouptypeid });
	}

	/**
	 * Stores progress and status as given; uid is what later updates, deletes and progress reads
	 * match on.
	 */
	public void AddLession(LessionlistBean.Data data, String progress, String subjectid, String path, String status, int size) {
		getWritableDatabase().execSQL("insert into lession (lessionid, title, uid, playid, subjectid, path, teachingpath, status, progress, size)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { data.lessionid, data.title, data.uid, data.playid, subjectid, path, data.teachingpath, status, progress, size });
	}

	public List<LessionlistBean.Data> FindLession(String subjectid) {
		return find("select * from lession where subjectid = ? order by _id", new String[] { subjectid });
	}

	public List<LessionlistBean.Data> FindAllLession() {
		return find("select * from lession order by _id", null);
	}

	private List<LessionlistBean.Data> find(String sql, String[] args) {
		List<LessionlistBean.Data> list = new ArrayList<LessionlistBean.Data>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			LessionlistBean.Data data = new LessionlistBean.Data();
			// Columns are looked up by name; progress, size and subjectid are not copied, and id,
			// vid and the other unread fields keep their field defaults.
			data.lessionid = c.getString(c.getColumnIndex("lessionid"));
			data.title = c.getString(c.getColumnIndex("title"));
			data.uid = c.getString(c.getColumnIndex("uid"));
			data.playid = c.getString(c.getColumnIndex("playid"));
			data.path = c.getString(c.getColumnIndex("path"));
			data.teachingpath = c.getString(c.getColumnIndex("teachingpath"));
			data.status = c.getString(c.getColumnIndex("status"));
			list.add(data);
		}
		c.close();
		return list;
	}

	public String getProgress(String uid) {
		String progress = "0";
		Cursor c = getReadableDatabase().rawQuery("select progress from lession where uid = ?", new String[] { uid });
		// A missing row or a null value leaves "0"; with several rows for one uid, the first one
		// returned is used.
		if (c.moveToFirst() && c.getString(0) != null) {
			progress = c.getString(0);
		}
		c.close();
		return progress;
	}

	public void UpdateLession(String uid, String progress, String status) {
		// A uid with no row changes nothing.
		getWritableDatabase().execSQL("update lession set progress = ?, status = ? where uid = ?",
				new Object[] { progress, status, uid });
	}

	public void DeleteLession(String uid) {
		getWritableDatabase().execSQL("delete from lession where uid = ?", new Object[] { uid });
	}
}
