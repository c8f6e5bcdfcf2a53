package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class GetLiveListEvent$GetLiveListRsp extends BaseResponse {
    /**
     * Package-private link back to the event this response belongs to.
     */
    final GetLiveListEvent event;
    
    public GetLiveListEvent$LiveData data;
    
    public GetLiveListEvent$GetLiveListRsp(GetLiveListEvent event) {
        this.event = event;
    }
}
