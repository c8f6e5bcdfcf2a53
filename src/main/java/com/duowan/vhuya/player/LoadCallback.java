/*
 * Receives fetched video info for one VideoController request and applies it only while that
 * request is still the latest. With a thumbnail view the rate list goes to that view; without one,
 * the first URL of the first rate is played directly.
 */
package com.duowan.vhuya.player;

import com.duowan.vhuya.model.VideoGroup;
import com.duowan.vhuya.video.VideoInfoListener;

class LoadCallback implements VideoInfoListener {
	final VideoController controller;
	final int requestId;
	final boolean autoPlay;

	LoadCallback(VideoController controller, int requestId, boolean autoPlay) {
		this.controller = controller;
		this.requestId = requestId;
		this.autoPlay = autoPlay;
	}
	
	@Override
	public void onVideoInfo(VideoGroup group) {
		// A later loadVideo, setUrl, stop, release or restart increments controller.requestId, so
		// a stale response is dropped here.
		if (requestId != controller.requestId || group == null) {
			return;
		}
		controller.videoRates = group.getDetails();
		if (controller.videoRates != null && controller.videoRates.size() > 0) {
			controller.urlIndex = 0;
			if (controller.thumbView != null) {
				if (autoPlay) {
					controller.loadThumbnail(group.getTitle());
				}
				controller.thumbView.setVideoRate(controller.videoRates);
			} else {
				controller.videoUrl = controller.videoRates.get(controller.urlIndex).getStreamInfo().getUrls().get(0);
				controller.setPlayerPath();
			}
		}
	}
}
