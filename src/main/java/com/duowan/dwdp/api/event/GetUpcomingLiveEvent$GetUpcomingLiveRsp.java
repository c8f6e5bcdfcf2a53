package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class GetUpcomingLiveEvent$GetUpcomingLiveRsp extends BaseResponse {
    final GetUpcomingLiveEvent event;
    
    /**
     * May be null even when the event reports success.
     */
    public GetUpcomingLiveEvent$UpcomingLiveData data;
    
    public GetUpcomingLiveEvent$GetUpcomingLiveRsp(GetUpcomingLiveEvent event) {
        this.event = event;
    }
}
