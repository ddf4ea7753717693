/*
 * Opens a single SQLite file with two tables, one for downloaded tracks and one for app entries,
 * and offers insert, delete, query and update helpers on top of it. Each helper fetches a database
 * handle, stores it in the shared db field, runs its statement inside an explicit transaction, and
 * logs and swallows any exception. Write helpers close the handle when they finish, but query
 * helpers leave it open because the returned Cursor still reads from it. Delete, query and update
 * turn column-name and value arrays into a WHERE clause through createSQL.
 */
package com.syvafen.znj.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvafen.znj.util.LogX;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Shared handle, replaced on every CRUD call; update(String) reads it, so it holds whichever
	 * handle the most recent helper call obtained, or null if none has run.
	 */
	private SQLiteDatabase db = null;
	private static final String TAG = "DBHelper";
	// 数据库名称
	private static final String DATABASE_NAME = "QNFMDb.db";
	// 数据库版本号
	private static final int DATABASE_VERSION = 1;

	static final String ID_COL = "id";
	static final String MP3ID = "mp3Id";
	static final String MP3NAME = "mp3Name";
	static final String MP3PATH = "mp3Path";
	static final String SINGERNAME = "singerName";
	static final String SINGERHEADER = "singerHeader";
	static final String DURATION = "duration";
	static final String MP3SIZE = "mp3Size";
	static final String CATEGORYID = "categoryId";
	static final String CATEGORYTITLE = "categoryTitle";
	static final String LRCPATH = "lrcPath";

	public static final String TABLE_MYDOWNLOAD = "table_mydownLoad";
	public static final String TABLE_GOOD_APP = "table_goodApp";
	static final String TABLE_PLAYHISTORY="playhistory";

	/**
	 * The name and version passed here decide when SQLiteOpenHelper calls onCreate (no file yet)
	 * or onUpgrade (stored version lower than DATABASE_VERSION).
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in one transaction: if either statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls both back, while the
		// exception is only logged.
		db.beginTransaction();
		try {
			// 创建音乐列表
			db.execSQL("create table if not exists " + TABLE_MYDOWNLOAD
					+ "(id Integer primary key,mp3Id text,categoryId text,categoryTitle text,singerName text,mp3Name text,downloadPath text not null,mp3Size long,mp3SavePath text,mp3AlbumUrl text,status Integer,downloadedTime long)");
			// 创建好用APP
			db.execSQL("create table if not exists " + TABLE_GOOD_APP
					+ "(id Integer primary key,gAppIcon Blob,gAppName text,gAppVersion text,gAppPackage text)");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table is copied to table_test_temp and back, which keeps rows and column names but
		// not the original column constraints or primary key.
		if (newVersion > oldVersion) {
			update(TABLE_MYDOWNLOAD);
			update(TABLE_GOOD_APP);
		}
	}

	/**
	 * Works on the db field, not on the handle given to onUpgrade; when no CRUD call has set that
	 * field yet, nothing is copied.
	 */
	private void update(String tableName) {
		if (db != null) {
			db.execSQL("create table if not exists table_test_temp as select * from "
					+ tableName);
			db.execSQL("drop table if exists " + tableName);
			db.execSQL("create table if not exists " + tableName
					+ " as select * from table_test_temp");
			db.execSQL("drop table if exists table_test_temp");
		}
	}

	/***************************************************** 数据库表修改 ************************************************/
	protected void onUpgradeColmn(SQLiteDatabase db, String tableName,
			String colmnDef, String fromColmns, String toColmns) {
		// Steps must run in this order: save rows to the temp table, drop and rebuild the table
		// from colmnDef, copy fromColmns into toColmns, then drop the temp table. Both column
		// lists must have the same length and order.
		db.execSQL("create table if not exists table_test_temp as select * from "
				+ tableName);
		db.execSQL("drop table if exists " + tableName);
		db.execSQL("create table if not exists " + tableName + "(" + colmnDef
				+ ")");
		db.execSQL("insert into " + tableName + " (" + toColmns + ") select "
				+ fromColmns + " from table_test_temp");
		db.execSQL("drop table if exists table_test_temp");
	}

	/****************************************************** CRUD ***********************************************/

	public long insert(String tableName, ContentValues cv) {
		// Returns the new row id; db.insert itself returns -1 on a failed insert, and the catch
		// also sets -1.
		long row = 0;

		db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			row = db.insert(tableName, null, cv);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			LogX.getInstance().d(TAG, tableName + " ::Insert: Insert Success!!");
		} catch (Exception e) {
			LogX.getInstance().d(TAG,
					tableName + " ::Insert: Insert Error!! " + e.toString());

			row = -1;
		} finally {
			db.endTransaction(); // 处理完成
			// Closes the handle right after committing, so the next call must reopen it through
			// getWritableDatabase.
			close(db);
		}
		return row;
	}

	public void delete(String tableName, String[] whereArg, String[] whereValue) {
		db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// A null whereArg deletes every row. One column with one value uses a bound "?"
			// argument. One column with several values is ORed, and several columns are ANDed
			// pairwise.
			if (null == whereArg) {
				db.delete(tableName, null, null);
			} else {

				if (whereArg.length == 1) {
					if (whereValue.length == 1) {
						db.delete(tableName, whereArg[0] + " = ?", whereValue);
					} else {
						String whereClause = createSQL(whereArg, whereValue,
								whereValue.length);
						db.execSQL(delSql(tableName, whereClause));

					}
				} else {
					String whereClause = createSQL(whereArg, whereValue,
							whereArg.length);
					db.execSQL(delSql(tableName, whereClause));

				}

			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
			close(db);
		}
	}

	/**
	 * The where text is put into the SQL unchanged, so the caller must escape any values in it.
	 */
	public void delete(String tableName, String where) {
		db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			db.execSQL(delSql(tableName, where));
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
			close(db);
		}
	}

	/**
	 * Builds a clause with a leading space. For example, {"mp3Id"} with {"a","b"} and a count of 2
	 * gives " mp3Id = 'a' or mp3Id = 'b'". {"mp3Id","categoryId"} with {"1","2"} gives " mp3Id =
	 * '1' and categoryId = '2'". Values are quoted by sqlEscapeString.
	 */
	private String createSQL(String[] whereArg, String[] whereValue,
			int valueCount) {
		StringBuffer buffer = new StringBuffer(" ");
		if (whereArg.length == 1) {
			for (int i = 0; i < valueCount; i++) {
				buffer.append(whereArg[0] + " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(whereValue[i])));
				if (i < valueCount - 1) {
					buffer.append(" or ");
				}
			}
		} else {
			for (int i = 0; i < valueCount; i++) {
				buffer.append(whereArg[i] + " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(whereValue[i])));
				if (i < valueCount - 1) {
					buffer.append(" and ");
				}
			}
		}
		return buffer.toString();
	}

	private String delSql(String tableName, String whereClause) {
		StringBuffer buffer = new StringBuffer();
		// A null or empty whereClause still yields a "where" keyword, so the caller must pass a
		// real condition.
		String sql = "delete from " + tableName + " where " + whereClause;
		buffer.append(sql);
		return buffer.toString();
	}

	/**
	 * 查询
	 * 
	 * @param tableName
	 *            表名
	 * @param whereArg
	 *            条件名
	 * @param whereValue
	 *            条件值
	 * @param columns
	 *            查询出来的列
	 * @return 查询结果游标，出错时可能为null
	 */
	public Cursor query(String tableName, String[] whereArg,
			String[] whereValue, String[] columns, String orderby) {
		Cursor cursor = null;
		// The database is not closed here because the returned Cursor reads from it; the caller
		// closes the Cursor. In every branch the rows come back sorted by id descending.
		db = getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			if (null == whereArg) {
				cursor = db
						.query(tableName, columns, null, null, null, null,
								" id desc");
			} else {
				if (whereArg.length == 1) {
					if (whereValue.length == 1) {
						cursor = db.query(tableName, columns, whereArg[0]
								+ "= ?", whereValue, null, null, " id desc");
					} else {
						cursor = db.query(tableName, columns, createSQL(
								whereArg, whereValue, whereValue.length), null,
								null, null, " id desc");
					}
				} else {
					cursor = db.query(tableName, columns, createSQL(whereArg,
							whereValue, whereArg.length), null, null, null,
							" id desc");
				}
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
		}
		return cursor;
	}

	public Cursor query(String tableName, String selection) {
		Cursor cursor = null;
		try {
			// The handle is fetched inside the try block, so a failure to open is logged and null
			// is returned.
			db = getReadableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			// A null column list returns every column; selection is used as raw SQL.
			cursor = db.query(tableName, null, selection, null, null, null,
					ORDERBY_DESC);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
			}
		}
		return cursor;
	}

	public Cursor query(String tableName, String where, String orderBy) {
		Cursor cursor = null;
		db = getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			cursor = db.query(tableName, null, where, null, null, null,
					orderBy != null ? orderBy : ORDERBY_DESC);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
		}
		return cursor;
	}

	/**
	 * The leading space is harmless in an ORDER BY clause.
	 */
	private static final String ORDERBY_DESC = " id desc";

	/**
	 * 修改
	 * 
	 * @param tableName
	 *            表名
	 * @param cv
	 *            新值
	 * @param whereArg
	 *            条件名
	 * @param whereValue
	 *            条件值
	 */
	public void update(String tableName, ContentValues cv, String[] whereArg,
			String[] whereValue) {
		db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			if (null == whereArg) {
				db.update(tableName, cv, null, null);
			} else {
				if (whereArg.length == 1) {
					if (whereValue.length == 1) {
						// The single value is quoted into the clause with sqlEscapeString rather
						// than passed as a bound argument; the result matches the one-column
						// branch of createSQL.
						db.update(tableName, cv,
								whereArg[0] + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(whereValue[0])), null);
					} else {
						db.update(tableName, cv, createSQL(whereArg,
								whereValue, whereValue.length), null);
					}
				} else {
					db.update(
							tableName,
							cv,
							createSQL(whereArg, whereValue, whereArg.length),
							null);
				}
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// A failed update is only logged; the caller cannot tell how many rows changed, since
			// the count from db.update is discarded.
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			db.endTransaction(); // 处理完成
			close(db);
		}
	}

	public void closeDatabase() {
		try {
			// SQLiteOpenHelper.close closes the database this helper has open, whichever handle
			// the field holds.
			close();
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.getMessage());
		}
	}
	
	public void close(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.close();
				// The parameter shadows the field, so this assignment clears only the local
				// reference; the field keeps the now-closed handle until the next helper call
				// replaces it.
				db = null;
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			// Reached with a non-null db when the handle was already closed or close threw, and
			// then close is called again.
			if (db != null) {
				db.close();
			}
		}
	}

}
