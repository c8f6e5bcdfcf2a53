package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class AddCommentEvent$AddCommentRsp extends BaseResponse {
    /**
     * Package-private link back to the event this response was built for.
     */
    final AddCommentEvent event;
    
    public AddCommentEvent$AddCommentData data;
    
    public AddCommentEvent$AddCommentRsp(AddCommentEvent event) {
        this.event = event;
    }
}
