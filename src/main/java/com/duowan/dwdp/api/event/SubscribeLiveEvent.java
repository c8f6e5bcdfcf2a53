/*
 * Carries the result of subscribing to a match, or of cancelling that subscription: the request,
 * plus either a BaseResponse or the exception raised instead. isSuccess is true only for a
 * non-null response that reports success.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class SubscribeLiveEvent {

    public final SubscribeLiveReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public SubscribeLiveEvent(SubscribeLiveReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public SubscribeLiveEvent(SubscribeLiveReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class SubscribeLiveReq {

        public static final int SUBSCRIBE = 0;
        public static final int UN_SUBSCRIBE = 1;
        public final String matchPid;
        public final String yyuid;
        public final int isCancel; //0 订阅 1取消订阅

        /**
         * Takes yyuid before matchPid, the reverse of the field order, so callers must pass the
         * arguments in this order. isCancel is stored unchecked.
         */
        public SubscribeLiveReq(String yyuid, String matchPid, int isCancel) {
            this.matchPid = matchPid;
            this.yyuid = yyuid;
            this.isCancel = isCancel;
        }
    }
}
