/*
 * Records a follow or unfollow request and its outcome, holding a plain BaseResponse or the
 * exception. The constructor used decides which one is set, and the other stays null.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class FollowUserEvent {
    public final FollowUserReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public FollowUserEvent(FollowUserReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public FollowUserEvent(FollowUserReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class FollowUserReq {

        /**
         * These are values for op, but the request stores whatever string is passed, so op is not
         * checked against these two.
         */
        public static final String FOLLOW = "add";
        public static final String UN_FOLLOW = "cancel";

        public final String yyuid;
        public final String target;
        public final String op;

        public FollowUserReq(String yyuid, String target, String op) {
            this.yyuid = yyuid;
            this.target = target;
            this.op = op;
        }
    }
}
