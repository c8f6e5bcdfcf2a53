package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.UserMessageModel;

import java.util.ArrayList;

public class GetUserMessageEvent$GetMessageRsp extends BaseResponse {
    final GetUserMessageEvent event;
    
    /**
     * A bare list rather than a MessageData, so no total arrives with it.
     */
    public ArrayList<UserMessageModel> data;
    
    public GetUserMessageEvent$GetMessageRsp(GetUserMessageEvent event) {
        this.event = event;
    }
}
