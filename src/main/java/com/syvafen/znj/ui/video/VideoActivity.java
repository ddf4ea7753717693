/*
 * Plays the video named by the "path" intent extra in a Vitamio VideoView, and finishes when the
 * path is empty, when playback completes or when the back view is tapped. onCreate runs getBundle
 * before initViews, because initViews reads path, and it runs bindListener after initViews,
 * because bindListener needs mVideoView. onPause clears needResume and records the position.
 * onResume sets needResume again and seeks back to the saved position, and onInfo reads needResume
 * when buffering starts.
 */
package com.syvafen.znj.ui.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syvafen.znj.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener {

	/**
	 * Passed unchanged to setVideoLayout on every configuration change.
	 */
	private int mLayout = 3;
	private String path;
	private VideoView mVideoView;
	private View			mLoadingView;
	private boolean needResume = true;
	/**
	 * Position saved in onPause. Zero means there is nothing to restore, so a pause at the very
	 * start is not sought back to.
	 */
	private long pauseMsc = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check fails, onCreate returns before any view is looked up, leaving mVideoView
		// null, which is why the lifecycle methods below test it.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(this.getActivityLayout());
		this.getBundle();
		this.initViews();
		this.bindListener();
		this.initAdapter();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
	}

	public void getBundle() {
		path = getIntent().getStringExtra("path");
	}

	public void initAdapter() {

	}

	public void initViews() {

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mLoadingView=findViewById(R.id.video_loading);
		if (TextUtils.isEmpty(path)) {
			
			Toast.makeText(this, "抱歉，获取视频失败", Toast.LENGTH_SHORT).show();
			
			this.finish();
		} else {
			mVideoView.setVideoURI(Uri.parse(path), true);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
		}
		findViewById(R.id.news_picshow_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void bindListener() {
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
	}
	
	@Override
	protected  void onPause(){
		super.onPause();
		if(mVideoView!=null){
			// Cleared so that a buffering-start event arriving while the activity is paused does
			// not restart playback.
			needResume = false;
			mVideoView.pause();
			pauseMsc = mVideoView.getCurrentPosition();
		}
	}
	private void startPlayer() {				
		if (mVideoView != null) {
			mVideoView.start();
		}
	}
	
	@Override
	protected  void onResume(){
		super.onResume();
		if(mVideoView!=null){
			needResume = true;
			mVideoView.resume();
			if(pauseMsc!=0){
				mVideoView.seekTo(pauseMsc);
			}
		}
	}

	@Override
	public void finish() {

		super.finish();
		// Playback is stopped after super.finish on every exit path: the back view, an empty path
		// and completion all go through here.
		if(mVideoView!=null){
			mVideoView.stopPlayback();
		}
	}

	public int getActivityLayout() {
		return R.layout.video_activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null)
		mVideoView.setVideoLayout(mLayout, 0);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Playback is restarted only while the activity is in the foreground. The loading view
			// is shown in either case and hidden again on buffering end.
			if(needResume)
				startPlayer();
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mLoadingView.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		this.finish();
	}
}
