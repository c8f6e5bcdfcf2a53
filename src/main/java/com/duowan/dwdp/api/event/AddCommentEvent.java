package com.duowan.dwdp.api.event;

/**
 * Outcome of one add-comment request. A constructor sets either rsp or e, never both.
 */
public class AddCommentEvent {
    public final AddCommentEvent$AddCommentReq req;
    public final AddCommentEvent$AddCommentRsp rsp;
    public final Exception e;

    public AddCommentEvent(AddCommentEvent$AddCommentReq req, AddCommentEvent$AddCommentRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public AddCommentEvent(AddCommentEvent$AddCommentReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Also false when the success constructor was given a null rsp.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
