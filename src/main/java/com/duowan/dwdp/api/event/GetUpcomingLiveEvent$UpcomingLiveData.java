package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.ArrayList;

public class GetUpcomingLiveEvent$UpcomingLiveData {
    final GetUpcomingLiveEvent event;

    /**
     * Stored apart from match_list, so it need not equal match_list.size().
     */
    public int total;
    public ArrayList<LiveUpcomingModel> match_list;

    public GetUpcomingLiveEvent$UpcomingLiveData(GetUpcomingLiveEvent event) {
        this.event = event;
    }
}
