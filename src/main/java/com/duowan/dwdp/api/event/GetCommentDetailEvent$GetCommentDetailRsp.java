package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.CommentModel;

import java.util.ArrayList;

public class GetCommentDetailEvent$GetCommentDetailRsp extends BaseResponse {
    final GetCommentDetailEvent event;
    
    /**
     * parent and reply are set independently, so either may be null when not assigned.
     */
    public CommentModel parent;
    public ArrayList<CommentModel> reply;
    
    public GetCommentDetailEvent$GetCommentDetailRsp(GetCommentDetailEvent event) {
        this.event = event;
    }
}
