/*
 * Pauses playback when less than ten seconds are buffered ahead of the position and resumes it
 * once more is buffered. It then forwards buffering percentages below 100 to the player's handler
 * as message 3.
 */
package com.duowan.vhuya.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.duowan.vhuya.util.Logger;

class BufferingListener  implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPlayer videoPlayer;

	BufferingListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.log("onBufferingUpdate:" + percent);
		videoPlayer.bufferPercent = percent;
		final int pos = videoPlayer.getCurrentPosition();
		int dur = videoPlayer.getDuration();
		if (pos < dur && videoPlayer.isInPlaybackState()) {
			// Buffered milliseconds are estimated from the percentage. For example, duration 60000
			// at 40 percent gives 24000, so at position 20000 playback pauses; at 60 percent,
			// 36000 exceeds 30000 and it resumes.
			long buffered = dur * percent / 100L;
			// pause while less than ten seconds are buffered ahead of the position
			if ((dur > pos + 10000 || buffered <= pos) && buffered <= pos + 10000) {
				if (videoPlayer.playerState == 3) {
					if (!videoPlayer.bufferPaused) {
						videoPlayer.pause();
					}
				}
				videoPlayer.bufferPaused = true;
			} else {
				if (videoPlayer.playerState == 4) {
					// Only a pause this listener caused is resumed, so a pause the user made stays
					// in place.
					if (videoPlayer.bufferPaused) {
						videoPlayer.start();
					}
				}
				videoPlayer.bufferPaused = false;
			}

		}
		if (percent < 100) {
			Message msg = videoPlayer.handler.obtainMessage(3);
			msg.arg1 = percent;
			videoPlayer.handler.sendMessage(msg);
		}
	}
}
