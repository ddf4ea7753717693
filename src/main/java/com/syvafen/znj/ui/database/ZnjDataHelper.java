/*
 * Keeps one static SQLite handle that a set of static, synchronized helpers use to read and write
 * three tables: a word list and two maps from post id to a sort value. The constructor must run
 * first, through ZnjSqliteOpenHelper.InitDataHelper, because every static method dereferences
 * dbHelper and would throw a NullPointerException before that. Each method fetches the database
 * from the helper, runs its query or transaction, then calls closeDatabase, so no connection is
 * left open between calls. The methods are synchronized on the class, so one of them cannot close
 * the handle while another is still using it.
 */
package com.syvafen.znj.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ZnjDataHelper {
	
	private static ZnjSqliteOpenHelper dbHelper = null;
	private static SQLiteDatabase db = null;
	private static final String DB_NAME = "znj.db";
	/**
	 * Passed to the open helper; raising it triggers onUpgrade, which drops and recreates all
	 * three tables, so all stored rows are lost.
	 */
	private static int DB_VERSION = 3;
	
	public ZnjDataHelper(Context context) {
		dbHelper = new ZnjSqliteOpenHelper(context,DB_NAME,null,DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 查询列表
	 */
	public static synchronized List<String> querySensiviteWord() {
		db = dbHelper.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		String sql = "select * from "+ ZnjSqliteOpenHelper.SENSITIVE_WORD;
		// Reads the name column of every row; an empty table gives an empty list, never null.
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		closeDatabase();
		return list;
	}
	
	/**
	 * 插入多条
	 */
	public static synchronized void insertName(List<String> list) {
		db = dbHelper.getWritableDatabase();
		// All inserts share one transaction, so a long list commits once instead of once per row;
		// an empty list commits an empty transaction.
		db.beginTransaction();  //手动设置开始事务
		//批量插入数据
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("name", list.get(i));
			db.insert(ZnjSqliteOpenHelper.SENSITIVE_WORD, null, values);
		}
		db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();  //处理完成
		closeDatabase();
	}
	
	/**
	 * 插入,更新帖子的排序
	 */
	public static synchronized void updateSort(String postId, String sort) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();  //手动设置开始事务
		ContentValues values = new ContentValues();
		values.put("postid", postId);
		values.put("sort", sort);
		// postid is unique, so replace deletes any existing row for that post before inserting;
		// updateSort("12","3") then updateSort("12","5") leaves a single row with sort "5".
		db.replace(ZnjSqliteOpenHelper.SORT_TABLE, null, values);
		db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();  //处理完成
		closeDatabase();
	}

	/**
	 * 查询帖子排序
	 */
	public static synchronized String queryPostSort(String postid) {
		db = dbHelper.getReadableDatabase();
		String sort = null;
		String sql = "select * from "+ ZnjSqliteOpenHelper.SORT_TABLE+ " where postid=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(postid) });
		// postid is unique, so at most one row matches; when none does, sort stays null and null
		// is returned.
		while (c.moveToNext()) {
			sort = c.getString(c.getColumnIndex("sort"));
		}
		c.close();
		closeDatabase();
		return sort;
	}
	
	/**
	 * 插入,更新帖子的排序
	 */
	public static synchronized void updateSqSort(String postId, String sort) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();  //手动设置开始事务
		ContentValues values = new ContentValues();
		values.put("postid", postId);
		values.put("sort", sort);
		// Same upsert as updateSort, but against the community sort table, so the two sort maps
		// never affect each other.
		db.replace(ZnjSqliteOpenHelper.SQ_SORT_TABLE, null, values);
		db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();  //处理完成
		closeDatabase();
	}

	/**
	 * 查询帖子排序
	 */
	public static synchronized String querySqPostSort(String postid) {
		db = dbHelper.getReadableDatabase();
		String sort = null;
		String sql = "select * from "+ ZnjSqliteOpenHelper.SQ_SORT_TABLE+ " where postid=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(postid) });
		while (c.moveToNext()) {
			sort = c.getString(c.getColumnIndex("sort"));
		}
		c.close();
		closeDatabase();
		return sort;
	}
	
	/**
	 * 关闭数据库
	 */
	public static synchronized void closeDatabase() {
		// The isOpen check makes repeated calls harmless, which matters because every query and
		// write method ends with this call.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
