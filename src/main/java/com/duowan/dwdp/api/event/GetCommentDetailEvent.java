package com.duowan.dwdp.api.event;

public class GetCommentDetailEvent {
    public final GetCommentDetailEvent$GetCommentDetailReq req;
    public final GetCommentDetailEvent$GetCommentDetailRsp rsp;
    public final Exception e;

    public GetCommentDetailEvent(GetCommentDetailEvent$GetCommentDetailReq req, GetCommentDetailEvent$GetCommentDetailRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetCommentDetailEvent(GetCommentDetailEvent$GetCommentDetailReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Only checks that a response arrived. Unlike the other events, the response's own status is
     * not consulted.
     */
    public boolean isSuccess() {
        return rsp != null;
    }
}
