package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.UserMessageModel;

import java.util.ArrayList;

/**
 * Pairs the message list with a separate total count.
 */
public class GetUserMessageEvent$MessageData {
    final GetUserMessageEvent event;
    
    public int total;
    public ArrayList<UserMessageModel> msg;
    
    public GetUserMessageEvent$MessageData(GetUserMessageEvent event) {
        this.event = event;
    }
}
