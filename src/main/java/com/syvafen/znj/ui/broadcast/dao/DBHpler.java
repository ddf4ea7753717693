/*
 * Creates and versions the app's SQLite file musicknow.db through Android's SQLiteOpenHelper,
 * which runs onCreate the first time the file is opened and onUpgrade when the stored version is
 * lower than the one given here. onCreate builds tables for albums, artists, playlists, songs,
 * downloads, per-thread download ranges and favorite songs, then seeds one playlist. FavoritesDao
 * gets its connections from this helper.
 */
package com.syvafen.znj.ui.broadcast.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHpler extends SQLiteOpenHelper {

    public DBHpler(Context context) {
        // Version 1 is compared with the version stored in the file, so raising it makes the
        // helper call onUpgrade on the next open.
        super(context, "musicknow.db", null, 1);
    }

    /**
     * Every table generates its own _id except favInfo, whose songId key is supplied by the
     * caller, so inserting the same song id twice breaks the primary key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建专辑表
        db.execSQL("CREATE TABLE album(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name NVARCHAR(100),picPath NVARCHAR(300))");
        //创建歌手表
        db.execSQL("CREATE TABLE artist(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name NVARCHAR(100),picPath NVARCHAR(300))");
        //创建播放列表
        db.execSQL("CREATE TABLE playerList(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name NVARCHAR(100),date INTEGER)");
        //创建歌曲表
        db.execSQL("CREATE TABLE song(_id INTEGER PRIMARY KEY AUTOINCREMENT,albumid INTEGER,artistid INTEGER," +
                "name NVARCHAR(100),displayName NVARCHAR(100),netUrl NVARCHAR(500),durationTime INTEGER," +
                "size INTEGER,isLike INTEGER,lyricPath NVARCHAR(300),filePath NVARCHAR(300),playerList NVARCHAR(500)," +
                "isNet INTEGER,mimeType NVARCHAR(50),isDownFinish INTEGER)");

        /*下载表*/
        db.execSQL("CREATE TABLE downLoadInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url NVARCHAR(300),name NVARCHAR(300),artist NVARCHAR(100),"
                + "album NVARCHAR(100),displayName NVARCHAR(100),filePath NVARCHAR(300),"
                + "mimeType NVARCHAR(100),durationTime INTEGER,completeSize INTEGER,filesize INTEGER)");
        
        /*收藏的歌曲表*/
        db.execSQL("CREATE TABLE favInfo( songId INTEGER PRIMARY KEY,"
                + "songName NVARCHAR(300),songNetUrl NVARCHAR(300),"
                + "songFilePath NVARCHAR(300),singerName NVARCHAR(300),"
                + "categoryId NVARCHAR(300),categoryTitle NVARCHAR(300),"
                + "songDurationTime INTEGER,songSize INTEGER,songIsDownload INTEGER )");

        /**线程表*/
        db.execSQL("CREATE TABLE threadInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "startPosition INTEGER,endPosition INTEGER,completeSize INTEGER,downLoadInfoId INTEGER)");

        //新建默认播放列表
        db.execSQL("INSERT INTO playerList(name,date) VALUES('默认列表',"
                + System.currentTimeMillis() + ")");
    }


    /**
     * Runs when the file holds an older version; IF EXISTS keeps each drop from failing when a
     * table is already gone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS album");
        db.execSQL("DROP TABLE IF EXISTS artist");
        db.execSQL("DROP TABLE IF EXISTS playerList");
        db.execSQL("DROP TABLE IF EXISTS song");
        db.execSQL("DROP TABLE IF EXISTS threadInfo");
        db.execSQL("DROP TABLE IF EXISTS downLoadInfo");
    }

}
