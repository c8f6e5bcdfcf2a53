package com.duowan.dwdp.api.event;

/**
 * Outcome of one message request. The constructors set either rsp or e, leaving the other null.
 */
public class GetUserMessageEvent {
    public final GetUserMessageEvent$GetMessageReq req;
    public final GetUserMessageEvent$GetMessageRsp rsp;
    public final Exception e;

    public GetUserMessageEvent(GetUserMessageEvent$GetMessageReq req, GetUserMessageEvent$GetMessageRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserMessageEvent(GetUserMessageEvent$GetMessageReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
