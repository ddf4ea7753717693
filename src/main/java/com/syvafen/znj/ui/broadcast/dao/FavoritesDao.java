/*
 * Stores and reads the user's favorite songs in the favInfo table, mapping each row to and from a
 * Song. Songs come in through addFavoriteInfo, addFavoriteInfos or addFavoriteDownloadItems and
 * leave through deleteFavoriteInfos; getFavoriteInfo and getAllFavoriteInfo rebuild Song objects
 * from rows. Every method opens the database through the shared DBHpler, keeps it in the db field
 * and closes it in its finally block. Failures are caught and dropped, so callers see only a
 * missing row or a null result. The column songIsDownload holds 0 for a downloaded song and 1
 * otherwise.
 */
package com.syvafen.znj.ui.broadcast.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvafen.znj.logic.model.DownloadItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDao {
    /**
     * One helper per DAO, so all its methods share one connection source.
     */
    private DBHpler dbHpler = null;
    /**
     * Holds whichever connection the last method opened; each method reassigns it before use and
     * closes it when done, so a method that calls another must reopen it afterwards.
     */
    private SQLiteDatabase db = null;

    public FavoritesDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 添加收藏歌曲
     */
    public void addFavoriteInfo(Song song) {
        if (song == null) {
            return;
        }
        try {
            // The connection is opened inside the try so that a failure to open is swallowed like
            // an insert failure.
            db = dbHpler.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("songId", song.getId());
            cv.put("songName", song.getName());
            cv.put("songNetUrl", song.getNetUrl());
            cv.put("songFilePath", song.getFilePath());
            cv.put("singerName", song.getArtist());
            cv.put("categoryId", song.getCategoryId());
            cv.put("categoryTitle", song.getCategoryTitle());
            cv.put("songDurationTime", song.getDurationTime());
            cv.put("songSize", song.getSize());
            // songIsDownload: 0 表示已下载
            if (!TextUtils.isEmpty(song.getFilePath())) {
                cv.put("songIsDownload", 0);
            } else {
                cv.put("songIsDownload", 1);
            }
            // songId is the primary key, so favoriting song 42 a second time throws here; the
            // catch swallows it and the first row for 42 stays unchanged.
            db.insertOrThrow("favInfo", null, cv);
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 添加收藏歌曲
     */
    public void addFavoriteInfos(List<Song> songs) {
        if (ListUtil.isEmpty(songs)) {
            return;
        }
        // No transaction is used. A song that fails to insert, for example on a duplicate songId,
        // is skipped and the rest are still saved; a null element stops the loop.
        try {
            db = dbHpler.getWritableDatabase();
            for (Song song : songs) {
                ContentValues cv = new ContentValues();
                cv.put("songId", song.getId());
                cv.put("songName", song.getName());
                cv.put("songNetUrl", song.getNetUrl());
                cv.put("songFilePath", song.getFilePath());
                cv.put("singerName", song.getArtist());
                cv.put("categoryId", song.getCategoryId());
                cv.put("categoryTitle", song.getCategoryTitle());
                cv.put("songDurationTime", song.getDurationTime());
                cv.put("songSize", song.getSize());
                // Unlike addFavoriteInfo, this method takes the download state from the song's
                // isDownFinish flag and ignores its file path.
                if (song.isDownFinish()) {
                    cv.put("songIsDownload", 0);
                } else{
                    cv.put("songIsDownload", 1);
                }
                // insert returns -1 on a duplicate songId instead of throwing, which is why one
                // bad row does not end the batch.
                db.insert("favInfo", null, cv);
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 添加收藏下载任务
     */
    public void addFavoriteDownloadItems(List<DownloadItem> downloadItems){
        // A null list throws inside the try and is swallowed, so nothing is saved.
        try {
             for (DownloadItem downloadItem : downloadItems) {
                 // mp3Id is parsed as an int to look up an existing favorite; a non-numeric id
                 // throws, which ends the loop and skips the remaining items.
                 Song song = getFavoriteInfo(Integer.parseInt(downloadItem.mp3Id));
                 if(song == null){
                     // getFavoriteInfo closes the connection it opened, so the database must be
                     // opened again here before inserting.
                     db = dbHpler.getWritableDatabase();
                     ContentValues cv = new ContentValues();
                     cv.put("songId", downloadItem.mp3Id);
                     cv.put("songName", downloadItem.mp3Name);
                     cv.put("songNetUrl", downloadItem.downloadUrl);
                     cv.put("songFilePath", downloadItem.mp3SavePath);
                     cv.put("singerName", downloadItem.mp3Singer);
                     cv.put("categoryId", downloadItem.categoryId);
                     cv.put("categoryTitle", downloadItem.categoryTitle);
                     cv.put("songSize", downloadItem.mp3Size);
                     // Only status 4 is stored as downloaded (0); every other status is stored as
                     // 1. No duration is written for these rows.
                     if (downloadItem.status == 4) {
                         cv.put("songIsDownload", 0);
                     } else{
                         cv.put("songIsDownload", 1);
                     }
                     db.insertOrThrow("favInfo", null, cv);
                 }
             }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除收藏歌曲
     */
    public void deleteFavoriteInfos(List<Song> songs) {
        if (ListUtil.isEmpty(songs)) {
            return;
        }
        try {
            db = dbHpler.getWritableDatabase();
            for (Song song : songs) {
                // Ids are matched as text arguments, and an id not in the table deletes nothing; a
                // null element throws and stops the remaining deletes.
                db.delete("favInfo",
                        "songId=?", new String[]{song.getId() + ""});
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据songId获取收藏信息
     */
    public Song getFavoriteInfo(int songId) {
        Song song = null;
        Cursor cursor = null;
        try {
            // A read-only query still asks for a writable connection, the same one the insert
            // methods use.
            db = dbHpler.getWritableDatabase();
            cursor = db.query("favInfo",
                    new String[]{"songId",
                            "songName",
                            "songNetUrl",
                            "songFilePath",
                            "singerName",
                            "categoryId",
                            "categoryTitle",
                            "songDurationTime",
                            "songSize",
                            "songIsDownload",
                    },
                    "songId=?", new String[]{songId + ""},
                    null, null, null);
            // At most one row can match because songId is the primary key; with no match, or on
            // any error, null is returned.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex("songId")));
                    song.setName(cursor.getString(cursor.getColumnIndex("songName")));
                    song.setNetUrl(cursor.getString(cursor.getColumnIndex("songNetUrl")));
                    song.setFilePath(cursor.getString(cursor.getColumnIndex("songFilePath")));
                    song.setArtist(cursor.getString(cursor.getColumnIndex("singerName")));
                    song.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                    song.setCategoryTitle(cursor.getString(cursor.getColumnIndex("categoryTitle")));
                    song.setDurationTime(cursor.getInt(cursor.getColumnIndex("songDurationTime")));
                    song.setSize(cursor.getInt(cursor.getColumnIndex("songSize")));
                    int  download = cursor.getInt(cursor.getColumnIndex("songIsDownload"));
                    // A stored 0 becomes downFinish true; any other value, including 1, becomes
                    // false.
                    if (download == 0) {
                        song.setDownFinish(true);
                    }else{
                        song.setDownFinish(false);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return song;
    }

    /**
     * 获取所有收藏歌曲
     */
    public List<Song> getAllFavoriteInfo() {
        // Stays null when the table is empty or the query fails, so callers must check for null
        // rather than for an empty list.
        List<Song> songs = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getWritableDatabase();
            cursor = db.query("favInfo",
                    new String[]{"songId",
                            "songName",
                            "songNetUrl",
                            "songFilePath",
                            "singerName",
                            "categoryId",
                            "categoryTitle",
                            "songDurationTime",
                            "songSize",
                            "songIsDownload",
                    },
                    null,
                    null, null, null, null);
            // Rows come back in no guaranteed order because the query sets no ORDER BY.
            if (cursor.getCount() > 0) {
                songs = new ArrayList<Song>();
                // The cursor starts before the first row, so moveToNext reads the first row on its
                // first call.
                while (cursor.moveToNext()) {
                    Song song = new Song();
                    song.setId(cursor.getInt(cursor.getColumnIndex("songId")));
                    song.setName(cursor.getString(cursor.getColumnIndex("songName")));
                    song.setNetUrl(cursor.getString(cursor.getColumnIndex("songNetUrl")));
                    song.setFilePath(cursor.getString(cursor.getColumnIndex("songFilePath")));
                    song.setArtist(cursor.getString(cursor.getColumnIndex("singerName")));
                    song.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                    song.setCategoryTitle(cursor.getString(cursor.getColumnIndex("categoryTitle")));
                    song.setDurationTime(cursor.getInt(cursor.getColumnIndex("songDurationTime")));
                    song.setSize(cursor.getInt(cursor.getColumnIndex("songSize")));
                    int  download = cursor.getInt(cursor.getColumnIndex("songIsDownload"));
                    if (download == 0) {
                        song.setDownFinish(true);
                    }else{
                        song.setDownFinish(false);
                    }
                    songs.add(song);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return songs;
    }

    /**
     * 分页获取收藏歌曲
     */
    public List<Song> getFavoriteInfoWithPage(int start, int end) {
        return new ArrayList<Song>();
    }


}
