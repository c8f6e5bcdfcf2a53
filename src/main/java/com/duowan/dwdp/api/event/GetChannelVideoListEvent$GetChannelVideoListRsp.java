package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class GetChannelVideoListEvent$GetChannelVideoListRsp extends BaseResponse {
    final GetChannelVideoListEvent event;
    
    /**
     * Stays null unless assigned, and isSuccess() does not check it.
     */
    public GetChannelVideoListEvent$VideoData data;
    
    public GetChannelVideoListEvent$GetChannelVideoListRsp(GetChannelVideoListEvent event) {
        this.event = event;
    }
}
