package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.ArrayList;

public class GetLiveListEvent$LiveData {
    final GetLiveListEvent event;
    
    /**
     * list and history share LiveModel, while match_announce uses LiveUpcomingModel. Each may be
     * null.
     */
    public ArrayList<LiveModel> list;
    public ArrayList<LiveModel> history;
    public ArrayList<LiveUpcomingModel> match_announce;
    
    public GetLiveListEvent$LiveData(GetLiveListEvent event) {
        this.event = event;
    }
}
