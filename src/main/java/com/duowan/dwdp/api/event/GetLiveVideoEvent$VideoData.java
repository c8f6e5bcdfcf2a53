package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveVideoModel;

import java.util.ArrayList;

public class GetLiveVideoEvent$VideoData {
    final GetLiveVideoEvent event;
    
    /**
     * total and watch_num are independent ints, and total need not equal video.size().
     */
    public int total;
    public int watch_num;
    public String share_url;
    public ArrayList<LiveVideoModel> video;
    public LiveModel match_detail;
    
    public GetLiveVideoEvent$VideoData(GetLiveVideoEvent event) {
        this.event = event;
    }
}
