/*
 * Carries the result of an avatar update: the request holding the avatar string, plus either a
 * response that adds a url field to BaseResponse, or the exception raised instead.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class UpdateUserAvatarEvent {

    public final UpdateUserAvatarReq req;
    public final UpdateUserAvatarRsp rsp;
    public final Exception e;

    public UpdateUserAvatarEvent(UpdateUserAvatarReq req, UpdateUserAvatarRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public UpdateUserAvatarEvent(UpdateUserAvatarReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class UpdateUserAvatarReq {
        public final String avatar;

        public UpdateUserAvatarReq(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * This is a non-static inner class, so every instance belongs to an enclosing
     * UpdateUserAvatarEvent.
     */
    public class UpdateUserAvatarRsp extends BaseResponse {

        public String url;
    }
}
