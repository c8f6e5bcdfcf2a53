/*
 * Recovers from a dead media server by rebuilding the player and reopening the same URL. Any other
 * error resets the player and is reported as message 11 carrying extra.
 */
package com.duowan.vhuya.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.duowan.vhuya.util.Logger;

class ErrorListener  implements MediaPlayer.OnErrorListener {
	final VideoPlayer videoPlayer;

	ErrorListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.log("Error: " + what + "," + extra);
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			videoPlayer.release();
			videoPlayer.createPlayer();
			videoPlayer.openVideo(videoPlayer.url, videoPlayer.startWhenPrepared);
		} else {
			videoPlayer.resetPlayer();
			// Let anything interested know we've had an error
			Message msg = videoPlayer.handler.obtainMessage(11);
			msg.arg1 = extra;
			videoPlayer.handler.sendMessage(msg);
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
