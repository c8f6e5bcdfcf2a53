/*
 * Turns numbered player events into StateListener calls on the thread that created the player,
 * copying the message code and arguments into the player's single PlayerInfo. Message 5 reposts
 * itself every 500 ms while playing, which forms the progress loop. The weak reference lets the
 * player be collected while messages are still pending.
 */
package com.duowan.vhuya.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PlayerHandler extends Handler {
	private WeakReference<VideoPlayer> playerRef;

	public PlayerHandler(VideoPlayer videoPlayer) {
		playerRef = new WeakReference<VideoPlayer>(videoPlayer);
	}

	@Override
	public void handleMessage(Message msg) {
		VideoPlayer player = playerRef.get();
		if (player == null) {
			return;
		}
		// The same PlayerInfo object is reused for every event; cases that don't set value or
		// extra leave the previous message's numbers in them.
		player.playerInfo.what = msg.what;
		switch (msg.what) {
		case 1: // preparing
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 2: // prepared
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 3: // buffering percent
			player.playerInfo.value = msg.arg1;
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 4: // started
			// start() passes playerState, which is 3 at that point, so value becomes 1.
			if (msg.arg1 == 2) {
				player.playerInfo.value = 0;
			} else {
				player.playerInfo.value = 1;
			}
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 5: // progress update, repeated while playing
			// The loop ends by itself once playback stops, because no new message is queued.
			if (player.isPlaying()) {
				player.playerInfo.value = player.getCurrentPosition();
				// This is buffered milliseconds; for example, 40 percent of 60000 gives 24000.
				player.playerInfo.extra = (int) (player.bufferPercent * player.getDuration() / 100f);
				if (player.stateListener != null) {
					player.stateListener.onStateChanged(player.playerInfo);
				}
				Message st = obtainMessage(5);
				sendMessageDelayed(st, 500);
			}
			break;
		case 6: // paused
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 7: // stopped
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 8: // completed
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 9: // video size changed
		case 10: // surface changed
			player.playerInfo.value = msg.arg1;
			player.playerInfo.extra = msg.arg2;
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		case 11: // error
			player.playerInfo.value = msg.arg1;
			if (player.stateListener != null) {
				player.stateListener.onStateChanged(player.playerInfo);
			}
			break;
		default:
			break;
		}
	}
}
