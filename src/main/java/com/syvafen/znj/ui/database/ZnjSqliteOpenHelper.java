/*
 * Defines the names and schema of the three tables in znj.db and holds the single ZnjDataHelper
 * that opens the file. onCreate builds the tables on first open. onUpgrade drops and rebuilds
 * them, so any version change clears the stored words and sort values.
 */
package com.syvafen.znj.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZnjSqliteOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * 敏感词库
	 */
	public static final String SENSITIVE_WORD = "sensitive_word"; 
	
	/**
	 * 点赞排序表
	 */
	public static final String SORT_TABLE = "sort_table";

	/**
	 * 社区点赞排序表
	 */
	public static final String SQ_SORT_TABLE = "sq_sort_table";
	private static ZnjDataHelper mDataHelper = null;
	
	public ZnjSqliteOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Creates the data helper only once, so the Context from the first call is the one kept; this
	 * must run before any static ZnjDataHelper method is called.
	 */
	public static void InitDataHelper(Context mContext) {
		if (mDataHelper == null) {
			mDataHelper = new ZnjDataHelper(mContext); 
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists sensitive_word(no integer primary key autoincrement,name varchar(20))");
		// The unique constraint on postid is what lets SQLiteDatabase.replace in ZnjDataHelper act
		// as an insert-or-update keyed by post.
		db.execSQL("create table if not exists sort_table(no integer primary key autoincrement,postid varchar(20) unique,sort varchar(20))");
		db.execSQL("create table if not exists sq_sort_table(no integer primary key autoincrement,postid varchar(20) unique,sort varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sensitive_word");
		db.execSQL("DROP TABLE IF EXISTS sort_table");
		db.execSQL("DROP TABLE IF EXISTS sq_sort_table");
		onCreate(db);
		
	}

}
