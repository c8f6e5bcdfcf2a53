/*
 * Carries the result of a user-profile update: the request with user id, nickname, signature and
 * avatar, plus either a plain BaseResponse or the exception raised instead. The constructors fill
 * one of rsp and e and leave the other null.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class UpdateUserInfoEvent {

    public final UpdateUserInfoReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public UpdateUserInfoEvent(UpdateUserInfoReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public UpdateUserInfoEvent(UpdateUserInfoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Returns false in the exception case, where rsp is null.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class UpdateUserInfoReq {
        public final String yyuid;
        public final String nickname;
        public final String signature;
        public final String avatar;

        public UpdateUserInfoReq(String yyuid, String nickname, String signature, String avatar) {
            this.yyuid = yyuid;
            this.nickname = nickname;
            this.signature = signature;
            this.avatar = avatar;
        }
    }
}
