package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class GetLiveVideoEvent$GetLiveVideoRsp extends BaseResponse {
    final GetLiveVideoEvent event;
    
    /**
     * isSuccess() does not check this, so it may still be null.
     */
    public GetLiveVideoEvent$VideoData data;
    
    public GetLiveVideoEvent$GetLiveVideoRsp(GetLiveVideoEvent event) {
        this.event = event;
    }
}
