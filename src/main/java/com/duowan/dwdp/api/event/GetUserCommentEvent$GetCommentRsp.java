package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.UserCommentModel;

import java.util.ArrayList;

public class GetUserCommentEvent$GetCommentRsp extends BaseResponse {
    final GetUserCommentEvent event;
    
    /**
     * A bare list rather than a CommentData, so no total count comes with it.
     */
    public ArrayList<UserCommentModel> data;
    
    public GetUserCommentEvent$GetCommentRsp(GetUserCommentEvent event) {
        this.event = event;
    }
}
