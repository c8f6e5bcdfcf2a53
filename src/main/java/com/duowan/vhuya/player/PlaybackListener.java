/*
 * Callbacks that receive the video id on loading, playing and progress reports.
 */
package com.duowan.vhuya.player;

public interface PlaybackListener {
	void onVideoLoading(String videoId);
	void onVideoPlaying(String videoId);
	void onProgress(String videoId,int position, int duration);
}
