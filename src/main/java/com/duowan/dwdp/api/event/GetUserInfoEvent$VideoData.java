package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class GetUserInfoEvent$VideoData {
    final GetUserInfoEvent event;
    
    /**
     * Separate from videos, so it need not equal videos.size().
     */
    public int total;
    public ArrayList<VideoModel> videos;
    
    public GetUserInfoEvent$VideoData(GetUserInfoEvent event) {
        this.event = event;
    }
}
