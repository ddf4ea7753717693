/*
 * Once the media player service connects, it closes the progress dialog, loads a playlist
 * containing only the song given to the constructor, stops current playback and calls
 * pauseOrPlayer. Disconnection is ignored.
 */
package com.syvafen.znj.ui.news.view;

import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.ProgressUtil;

import java.util.ArrayList;

public class NewsPlayServiceConnectionListener implements MediaPlayerManager.ServiceConnectionListener {
    MediaPlayerManager mMediaPlayerManager;
    ArrayList<Song> songList = new ArrayList<Song>();
    Song song;

    public NewsPlayServiceConnectionListener(MediaPlayerManager manager, Song song) {
        this.mMediaPlayerManager = manager;
        this.song = song;
        // The list holds just this song, so index 0 passed to initPlayList selects it.
        songList.clear();
        songList.add(song);
    }

    @Override
    public void onServiceConnected() {
        ProgressUtil.dismissProgressDialog();
        mMediaPlayerManager.initPlayList(songList, 0);
        mMediaPlayerManager.stopPlayer();
        mMediaPlayerManager.pauseOrPlayer();
    }

    @Override
    public void onServiceDisconnected() {

    }

}
