package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class GetChannelVideoListEvent$VideoData {
    final GetChannelVideoListEvent event;

    public int total;
    /**
     * total is stored separately and need not equal videos.size().
     */
    public ArrayList<VideoModel> videos;

    public GetChannelVideoListEvent$VideoData(GetChannelVideoListEvent event) {
        this.event = event;
    }
}
