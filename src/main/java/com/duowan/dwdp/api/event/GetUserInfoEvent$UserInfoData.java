package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.UserModel;

public class GetUserInfoEvent$UserInfoData {
    final GetUserInfoEvent event;
    
    /**
     * user and video are set independently, so either may be null.
     */
    public UserModel user;
    public GetUserInfoEvent$VideoData video;
    
    public GetUserInfoEvent$UserInfoData(GetUserInfoEvent event) {
        this.event = event;
    }
}
