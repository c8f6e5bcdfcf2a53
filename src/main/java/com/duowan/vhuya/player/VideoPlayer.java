/*
 * Wraps one Android MediaPlayer at a time, tracking its state in playerState and the requested
 * state in targetState. Events are sent as numbered messages to PlayerHandler, which calls the
 * StateListener. openVideo always rebuilds the player and prepares it asynchronously;
 * PreparedListener starts it if a start was requested. The listener classes change the same
 * package-private fields, and surface callbacks supply the display holder and the size that
 * setFullScreen scales for the SizeAdjuster.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.duowan.vhuya.util.Logger;

import java.io.IOException;

public class VideoPlayer {
	private Activity activity;

	// playback states: -1 error, 0 idle, 1 preparing, 2 prepared, 3 started,
	// 4 paused, 5 stopped, 6 completed, 7 released
	int playerState = 7;
	/**
	 * The requested state; PreparedListener checks it to decide whether to start once prepared.
	 */
	int targetState = 0;

	public String url;
	private int scaleMode = 0;

	SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer;
	/**
	 * Zero until the first player is created; later players reuse that session id.
	 */
	private int audioSessionId;
	private boolean surfaceDestroyed;

	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	int videoWidth;
	int videoHeight;

	private boolean useActivitySize = false;

	private SizeAdjuster sizeAdjuster;
	
	int bufferPercent;
	PlayerInfo playerInfo = new PlayerInfo(this);
	PlayerHandler handler = new PlayerHandler(this);
	
	/**
	 * Milliseconds to seek to once prepared; PreparedListener applies it once and then clears it.
	 */
	int seekWhenPrepared;
	boolean startWhenPrepared;
	/**
	 * True while BufferingListener is holding playback paused for lack of buffer.
	 */
	boolean bufferPaused;

	StateListener stateListener;

	public VideoPlayer(Context activity) {
		this.activity = (Activity) activity;
	}

	public View getView() {
		return null;
	}

	// =====================================
	// Callbacks
	// =====================================

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Logger.log("surfaceCreated");
		this.surfaceHolder = surfaceHolder;
		// An existing player only needs the new display; otherwise a player is created with this
		// holder.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		} else {
			createPlayer();
		}
	}

	public void surfaceChanged(int width, int height) {
		Logger.log("surfaceChanged : " + width + "_" + height);
		// Only the first reported surface size is kept
		if (surfaceWidth == 0)
			surfaceWidth = width;
		if (surfaceHeight == 0)
			surfaceHeight = height;

		// Message 10 carries the current size, even though only the first size is stored.
		Message msg = handler.obtainMessage(10);
		msg.arg1 = width;
		msg.arg2 = height;
		handler.sendMessage(msg);
	}

	public void surfaceDestroyed() {
		Logger.log("surfaceDestroyed");
		surfaceDestroyed = true;
		this.surfaceHolder = null;
	}

	public void layoutVideo(final int width, final int height, final int la, final int t) {
	}

	public void setStateListener(StateListener listener) {
		this.stateListener = listener;
	}

	public void setSizeAdjuster(SizeAdjuster adjuster) {
		this.sizeAdjuster = adjuster;
	}

	private void adjustVideoSize() {
		// mode 6 keeps the original video size and is not adjusted here
		if (scaleMode == 6)
			return;

		int width, height;
		// Full screen uses the activity's content view, with width and height swapped when a
		// landscape video meets a portrait view.
		if (useActivitySize) {
			View content = activity.getWindow().findViewById(android.R.id.content);
			width = content.getWidth();
			height = content.getHeight();
			if (videoWidth > videoHeight && width < height) {
				width = content.getHeight();
				height = content.getWidth();
			}
		} else {
			width = surfaceWidth;
			height = surfaceHeight;
		}
		double surfaceAr = (double) width * height;
		if (surfaceAr == 0 || videoWidth * videoHeight == 0) {
			Logger.log("Invalid surface size");
			return;
		}

		double videoAr = (double) videoWidth / (double) videoHeight;
		double dvWidth = (double) width;
		double dvHeight = (double) height;
		int mode = scaleMode;
		// mode 7 fits the height on portrait surfaces and the width otherwise
		if (mode == 7) {
			// For example, a 1000x1000 surface has ratio 1, which is not below 1, so the video
			// fits the width.
			mode = dvWidth / dvHeight < 1 ? 2 : 1;
		}

		switch (mode) {
		case 0: // fit inside the surface
			// For example, a 1000x1000 surface with 1600x900 video: ratio 1 is below 1.78, so the
			// height becomes 1000/1.78, about 562, giving 1000x562.
			if (dvWidth / dvHeight > videoAr) {
				dvWidth = dvHeight * videoAr;
			} else {
				dvHeight = dvWidth / videoAr;
			}
			break;
		case 1: // fit width
			dvHeight = dvWidth / videoAr;
			break;
		case 2: // fit height
			dvWidth = dvHeight * videoAr;
			break;
		case 4: // 16:9
			if (dvWidth / dvHeight > 16.0 / 9.0) {
				dvWidth = dvHeight * (16.0 / 9.0);
			} else {
				dvHeight = dvWidth / (16.0 / 9.0);
			}
			break;
		case 5: // 4:3
			if (dvWidth / dvHeight > 4.0 / 3.0) {
				dvWidth = dvHeight * (4.0 / 3.0);
			} else {
				dvHeight = dvWidth / (4.0 / 3.0);
			}
			break;
		case 6: // original video size
			dvWidth = videoWidth;
			dvHeight = videoHeight;
			break;
		// Other modes, such as 3, keep the full surface size.
		default:
			break;
		}

		// Now put the absolute scaling factor in place
		sizeAdjuster.layout((int) dvWidth, (int) dvHeight, videoWidth, videoHeight);
	}

	// =====================
	// Player call backs
	// =====================

	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);

	// ======================
	// Interface
	// ======================
	public void openVideo(String uri, boolean startWhenPrepared) {
		if (TextUtils.isEmpty(uri)){
			return;
		}
		// Each open starts from a fresh MediaPlayer, dropping the previous one and its pending
		// progress messages.
		release();
		createPlayer();
		try {
			bufferPercent = 0;
			this.url = uri;
			this.startWhenPrepared = startWhenPrepared;
			mediaPlayer.setDataSource(activity, Uri.parse(uri));
			mediaPlayer.prepareAsync();
			playerState = 1;
			Message msg = handler.obtainMessage(1);
			handler.sendMessage(msg);
			// The state is 1 here, so start() only records targetState 3; PreparedListener starts
			// playback when preparation ends.
			if (startWhenPrepared) {
				start();
			}
		} catch (IOException ex) {
			Logger.log("Unable to open video: " + url);
			playerState = -1;
			targetState = -1;
			Message msg = handler.obtainMessage(11);
			handler.sendMessage(msg);
		}
	}

	public void setFullScreen(boolean full) {
		useActivitySize = full;
		adjustVideoSize();
	}

	public void createPlayer() {
		mediaPlayer = new MediaPlayer();
		// Every recreated player joins the first player's audio session.
		if (audioSessionId != 0) {
			mediaPlayer.setAudioSessionId(audioSessionId);
		} else {
			audioSessionId = mediaPlayer.getAudioSessionId();
		}
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// surfaceHolder may still be null before surfaceCreated runs; surfaceCreated then sets the
		// display.
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setScreenOnWhilePlaying(true);
		// Idle is not a playback state, so until preparation, start only records the target and
		// seekTo does nothing.
		playerState = 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public void start() {
		if (isInPlaybackState()) {
			Logger.log("start play video " + url);
			playerState = 3;
			mediaPlayer.start();
			// Removing pending progress messages first keeps a single 500 ms progress loop
			// running.
			handler.removeMessages(5);
			handler.sendEmptyMessage(5);
			Message msg = handler.obtainMessage(4);
			msg.arg1 = playerState;
			handler.sendMessage(msg);
		}
		// Recorded even when the player is not yet playable, so a later preparation can honour it.
		targetState = 3;
	}

	public void pause() {
		if (isInPlaybackState()) {
			// Only a player that is actually playing moves to state 4, which BufferingListener
			// checks before resuming.
			if (mediaPlayer.isPlaying()) {
				playerState = 4;
				mediaPlayer.pause();
				Message msg = handler.obtainMessage(6);
				handler.sendMessage(msg);
			}
		}
		targetState = 4;
	}

	public void stopPlayback() {
		handler.removeMessages(5);
		if (isInPlaybackState()) {
			mediaPlayer.stop();
			playerState = 5;
			Message msg = handler.obtainMessage(7);
			handler.sendMessage(msg);
		}
	}

	public void resetPlayer() {
		handler.removeMessages(5);
		if (mediaPlayer != null) {
			// reset returns the MediaPlayer to idle, so it needs a new data source before it can
			// play again.
			mediaPlayer.reset();
			playerState = 0;
			targetState = 0;
		}
	}

	public void release() {
		handler.removeMessages(5);
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playerState = 7;
			targetState = 7;
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(null);
		}
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		// Returns 0 outside a playback state, which makes BufferingListener skip its pause logic.
		return 0;
	}

	public int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public boolean isInPlaybackState() {
		// True only for states 2, 3, 4 and 6 (prepared, started, paused or completed), and only
		// while a MediaPlayer exists.
		return (mediaPlayer != null && playerState != 7 && playerState != -1
				&& playerState != 5 && playerState != 0 && playerState != 1);
	}
}
