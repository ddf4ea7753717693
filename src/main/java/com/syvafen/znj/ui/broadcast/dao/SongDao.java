/*
 * Reads songs from the local database through DBHpler. searchById joins the song with its artist's
 * name and maps the first matching row to a Song.
 */
package com.syvafen.znj.ui.broadcast.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvafen.znj.ui.broadcast.entity.Song;

/**
 * musicknow.db 的歌曲表（song）.
 */
public class SongDao {

    private DBHpler dbHpler;

    public SongDao(Context context) {
        dbHpler = new DBHpler(context);
    }

    /**
     * 根据id取歌曲，没有时返回null
     */
    public Song searchById(int id) {
        Song song = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHpler.getReadableDatabase();
            // The LEFT JOIN keeps a song with no matching artist; column 7 is then null, and so is
            // the artist name.
            cursor = db.rawQuery("SELECT s._id,s.name,s.netUrl,s.filePath,s.durationTime,s.size,s.isDownFinish,a.name"
                    + " FROM song s LEFT JOIN artist a ON s.artistid=a._id WHERE s._id=?", new String[]{id + ""});
            if (cursor.moveToFirst()) {
                song = new Song();
                song.setId(cursor.getInt(0));
                song.setName(cursor.getString(1));
                song.setNetUrl(cursor.getString(2));
                song.setFilePath(cursor.getString(3));
                song.setDurationTime(cursor.getInt(4));
                song.setSize(cursor.getInt(5));
                // The finished flag is stored as an integer, and only 1 counts as true.
                song.setDownFinish(cursor.getInt(6) == 1);
                song.setArtist(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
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
}
