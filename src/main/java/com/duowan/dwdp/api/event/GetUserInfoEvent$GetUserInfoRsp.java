package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class GetUserInfoEvent$GetUserInfoRsp extends BaseResponse {
    final GetUserInfoEvent event;
    
    /**
     * May be null even when the event reports success.
     */
    public GetUserInfoEvent$UserInfoData data;
    
    public GetUserInfoEvent$GetUserInfoRsp(GetUserInfoEvent event) {
        this.event = event;
    }
}
