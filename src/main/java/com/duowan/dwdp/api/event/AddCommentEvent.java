/*
 * Pairs an add-comment request with its outcome. Each two-argument constructor sets either rsp or
 * e and leaves the other null. isSuccess is true only when a response is present and its own
 * success check passes, so an event built from an exception reads as failed.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class AddCommentEvent {
    public final AddCommentReq req;
    public final AddCommentRsp rsp;
    public final Exception e;

    public AddCommentEvent(AddCommentReq req, AddCommentRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public AddCommentEvent(AddCommentReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public class AddCommentData {

        public String cid;
        public String content;
        public String username;
    }

    public static class AddCommentReq {

        public final String vid;
        public final String content;
        public final String parentId;
        public final String matchId;

        /**
         * The arguments run vid, matchId, content, parentId, which differs from the field order,
         * so check positions at call sites.
         */
        public AddCommentReq(String vid, String matchId, String content, String parentId) {
            this.vid = vid;
            this.matchId = matchId;
            this.content = content;
            this.parentId = parentId;
        }
    }

    public class AddCommentRsp extends BaseResponse {

        public AddCommentData data;
    }
}
