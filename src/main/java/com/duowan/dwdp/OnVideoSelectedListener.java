/*
 * Callback for choosing a video at a list position, with an optional autoplay.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.VideoModel;

public interface OnVideoSelectedListener {
    void onVideoSelected(int position, VideoModel videoModel, boolean autoPlay);
}
