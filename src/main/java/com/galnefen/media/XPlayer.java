/*
 * Empty sub-interfaces of the X1Player listener types, accepted by IPlayer's setters; because each
 * one extends its X1Player counterpart, IPlayer passes an implementation straight on to X1Player.
 */
package com.galnefen.media;

/**
 * 播放器回调接口的总称：IPlayer 的各个 setOnXxxListener 接收这些接口，
 * 它们就是 X1Player 的同名回调.
 */
public interface XPlayer {

	interface OnLoadingListener extends X1Player.OnLoadingListener {
	}

	interface OnBufferingUpdateListener extends X1Player.OnBufferingUpdateListener {
	}

	interface OnPreparedListener extends X1Player.OnPreparedListener {
	}

	interface OnPlayingUpdateListener extends X1Player.OnPlayingUpdateListener {
	}

	interface OnCompletionListener extends X1Player.OnCompletionListener {
	}

	interface OnSeekCompleteListener extends X1Player.OnSeekCompleteListener {
	}

	interface OnErrorListener extends X1Player.OnErrorListener {
	}

	interface OnStopCompleteListener extends X1Player.OnStopCompleteListener {
	}

	interface OnMediaFormatListener extends X1Player.OnMediaFormatListener {
	}
}
