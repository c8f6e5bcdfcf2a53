/*
 * On preparation, reports state 2, applies any pending seek once and starts playback if a start
 * was requested.
 */
package com.duowan.vhuya.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.duowan.vhuya.util.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayer videoPlayer;

	PreparedListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.log("onPrepared");
		// Set before seekTo and start, because both require a playback state.
		videoPlayer.playerState = 2;
		Message msg = videoPlayer.handler.obtainMessage(2);
		videoPlayer.handler.sendMessage(msg);

		if (videoPlayer.seekWhenPrepared > 0) {
			videoPlayer.seekTo(videoPlayer.seekWhenPrepared);
		}
		videoPlayer.seekWhenPrepared = 0;

		// targetState 3 comes from a start() call made before preparation finished, as openVideo
		// makes.
		if (videoPlayer.targetState == 3 && videoPlayer.startWhenPrepared) {
			videoPlayer.start();
		}
	}

}
