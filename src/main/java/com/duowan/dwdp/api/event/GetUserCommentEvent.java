package com.duowan.dwdp.api.event;

/**
 * Outcome of one user-comment request. Success needs a response that also reports success through
 * BaseResponse.
 */
public class GetUserCommentEvent {
    public final GetUserCommentEvent$GetCommentReq req;
    public final GetUserCommentEvent$GetCommentRsp rsp;
    public final Exception e;

    public GetUserCommentEvent(GetUserCommentEvent$GetCommentReq req, GetUserCommentEvent$GetCommentRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserCommentEvent(GetUserCommentEvent$GetCommentReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
