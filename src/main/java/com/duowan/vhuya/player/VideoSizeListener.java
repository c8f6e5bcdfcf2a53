/*
 * Records a changed, non-zero video size on the player, fixes the surface buffer to that size and
 * posts message 9 with width and height to the handler.
 */
package com.duowan.vhuya.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.duowan.vhuya.util.Logger;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoPlayer videoPlayer;

	VideoSizeListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
		Logger.log("onVideoSizeChanged : " + videoWidth + "_" + videoHeight);
		// Zero sizes and repeats of the current size are ignored. surfaceHolder must be non-null
		// here; surfaceDestroyed clears it.
		if (videoWidth * videoHeight != 0 && (videoWidth != videoPlayer.videoWidth || videoHeight != videoPlayer.videoHeight)) {
			videoPlayer.videoHeight = videoHeight;
			videoPlayer.videoWidth = videoWidth;

			// The surface buffer takes the video's pixel size.
			videoPlayer.surfaceHolder.setFixedSize(videoWidth, videoHeight);
			Message msg = videoPlayer.handler.obtainMessage(9);
			msg.arg1 = videoWidth;
			msg.arg2 = videoHeight;
			// Message 9 is sent only when the size actually changed, so repeated reports don't
			// reach the listener.
			videoPlayer.handler.sendMessage(msg);
		}
	}

}
