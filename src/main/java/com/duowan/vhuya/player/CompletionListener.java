/*
 * Marks playback as completed by setting both the current and target state to 6, then posts
 * message 8 so the handler notifies the state listener.
 */
package com.duowan.vhuya.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.duowan.vhuya.util.Logger;

class CompletionListener  implements MediaPlayer.OnCompletionListener {
	final VideoPlayer videoPlayer;

	CompletionListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.log("onCompletion");
		// State 6 still counts as a playback state, so seekTo and start keep working afterwards.
		videoPlayer.playerState = 6;
		videoPlayer.targetState = 6;

		// Let anything interested know we're done
		Message msg = videoPlayer.handler.obtainMessage(8);
		videoPlayer.handler.sendMessage(msg);
	}

}
