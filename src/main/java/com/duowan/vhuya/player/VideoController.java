/*
 * Ties a video id to playable URLs and a Player. loadVideo fetches the id's rate list through
 * VideoApi; LoadCallback then hands it to the thumbnail view or plays its first URL, and
 * selectRate or nextRate switch URLs while keeping the position. requestId is a counter shared
 * with LoadCallback: each new load, direct URL, stop, release or restart increments it, so older
 * fetch responses are ignored. Loading and playing notices go to VhuyaStats and to the optional
 * PlaybackListener, only once a video id is set.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.duowan.vhuya.http.HttpUtil;
import com.duowan.vhuya.listener.PlaybackRequestCallback;
import com.duowan.vhuya.model.VideoDetail;
import com.duowan.vhuya.stats.VhuyaStats;
import com.duowan.vhuya.video.VideoApi;
import com.duowan.vhuya.video.VideoInfoListener;

import java.util.List;

/**
 * 视频播放通用控制器
 * 
 */
public class VideoController {
	private PlaybackListener listener;
	/**
	 * Filled by LoadCallback. currentRate is set only by selectRate and is cleared for each new
	 * video.
	 */
	public List<VideoDetail> videoRates;
	public Context context;
	public VideoDetail currentRate;
	public ControllerView thumbView;
	String videoUrl;
	private String videoId;
	/**
	 * Index into the current rate's URL list; it is reset to 0 whenever a rate is selected or a
	 * new list arrives.
	 */
	public int urlIndex = 0;
	public Player playerView;
	private int sourceType;
	int requestId;

	public VideoController(Context context, Player videoPlayer, ControllerView thumbView, int sourceType) {
		this.context = context;
		this.playerView = videoPlayer;
		this.thumbView = thumbView;
		this.sourceType = sourceType;
	}

	/**
	 * For the same video again: start if the player is ready, otherwise hand it the known URL
	 * again.
	 */
	private void resumeOrLoad() {
		if (playerView.isReady()) {
			startPlayer();
		} else {
			setPlayerPath();
		}
	}

	final void setPlayerPath() {
		if (playerView != null) {
			playerView.setVideoPath(videoUrl);
		}
	}

	public void reportProgress(int position, int duration) {
		if (!TextUtils.isEmpty(videoId) && listener != null && playerView != null) {
			listener.onProgress(videoId, position, duration);
		}
	}

	public void setThumbnail(Bitmap bitmap) {
		if (thumbView != null) {
			thumbView.setThumbnailImageBitmap(bitmap);
		}
	}

	public void selectRate(VideoDetail rate) {
		// Picking the rate already playing, compared by URL, changes nothing.
		if (playerView != null && (currentRate == null || !rate.getUrl().equals(currentRate.getUrl()))) {
			urlIndex = 0;
			currentRate = rate;
			videoUrl = currentRate.getStreamInfo().getUrls().get(urlIndex);
			playerView.setVideoPathKeepPosition(videoUrl);
		}
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void play(String url) {
		loadVideo(url, true);
	}

	public void initStats(String appId, PlaybackRequestCallback callback) {
		if (TextUtils.isEmpty(appId)) {
			callback.onError("appId can not be empty");
		} else {
			VhuyaStats.init(context, appId);
			callback.onSuccess();
		}
	}

	public void fetchVideo(String videoUrl, VideoInfoListener infoListener) {
		VideoApi.getInstance().loadVideoInfo(videoUrl, infoListener);
	}

	public void loadVideo(String videoId, boolean autoPlay) {
		if (TextUtils.isEmpty(videoId)){
			return;
		}
		// The same id with a known URL skips the fetch.
		if (!TextUtils.isEmpty(this.videoId) && videoId.equals(this.videoId) && !TextUtils.isEmpty(videoUrl)) {
			resumeOrLoad();
		} else {
			// Invalidates any fetch still in flight before starting this one.
			requestId++;
			int currentId = requestId;
			this.videoId = videoId;
			// A new video's rates are new, even where their ids match the old video's.
			currentRate = null;
			if (thumbView != null) {
				thumbView.setLoadingViewVisibility(true);
			}
			fetchVideo(this.videoId, new LoadCallback(this, currentId, autoPlay));
		}
	}

	public boolean isOnlineSource() {
		return sourceType == 2;
	}

	public void setUrl(String url) {
		if (!TextUtils.isEmpty(videoUrl) && url.equals(videoUrl)) {
			resumeOrLoad();
		} else {
			videoUrl = url;
			// A direct URL also makes pending fetch results stale, so they can't override it.
			requestId++;
			setPlayerPath();
		}
	}

	public boolean isReady() {
		return playerView.isInPlaybackState();
	}

	public void loadThumbnail(final String imgUrl) {
		HttpUtil.execute(new ThumbnailLoader(this, imgUrl));
	}

	public boolean isPlayerReady() {
		return playerView.isReady();
	}

	public void startPlayer() {
		if (playerView != null) {
			playerView.start();
		}
	}

	public void pausePlayer() {
		if (playerView != null) {
			playerView.pause();
		}
	}

	public void stopPlayer() {
		requestId++;
		if (playerView != null) {
			playerView.onStop();
		}
	}

	public void releasePlayer() {
		requestId++;
		if (playerView != null) {
			playerView.release();
		}
	}

	public void restartPlayer() {
		requestId++;
		if (playerView != null) {
			playerView.replay();
		}
	}

	public boolean nextRate() {
		if (videoRates == null || videoRates.size() == 0 || currentRate == null) {
			return false;
		}

		// Tries the next URL of the current rate. For example, with two URLs, index 0 goes to 1
		// and returns true; the next call reaches 2 and returns false, leaving the index at 2.
		urlIndex++;
		if (currentRate.getStreamInfo().getUrls().size() > urlIndex) {
			if (playerView != null) {
				videoUrl = currentRate.getStreamInfo().getUrls().get(urlIndex);
				playerView.setVideoPathKeepPosition(videoUrl);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both notifications are skipped until a video id has been loaded.
	 */
	public void notifyLoading() {
		if (!TextUtils.isEmpty(videoId)) {
			VhuyaStats.onVideoLoading(videoId);
			if (listener != null) {
				listener.onVideoLoading(videoId);
			}
		}
	}

	public void notifyPlaying() {
		if (!TextUtils.isEmpty(videoId)) {
			VhuyaStats.onVideoPlaying(videoId);
			if (listener != null) {
				listener.onVideoPlaying(videoId);
			}
		}
	}
}
