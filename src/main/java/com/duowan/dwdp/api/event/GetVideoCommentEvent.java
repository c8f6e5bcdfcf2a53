/*
 * Carries the outcome of one video-comment fetch: the request for one page of comments, plus
 * either a response whose data holds the comment list and a summary, or the exception that stopped
 * the fetch. Each constructor fills one of rsp and e and leaves the other null.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;

import java.util.ArrayList;

public class GetVideoCommentEvent {

    public final GetVideoCommentReq req;
    public final GetVideoCommentRsp rsp;
    public final Exception e;

    public GetVideoCommentEvent(GetVideoCommentReq req, GetVideoCommentRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public GetVideoCommentEvent(GetVideoCommentReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Returns false for an event built from an exception, since rsp is then null; otherwise the
     * response's own isSuccess decides.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetVideoCommentReq {

        /**
         * A fixed page length of 30, declared beside page; the request does not store a size of
         * its own.
         */
        public static final int PAGE_SIZE = 30;
        public final String vid;
        public final String matchId;
        public final int page;

        public GetVideoCommentReq(String vid, String matchId, int page) {
            this.vid = vid;
            this.matchId = matchId;
            this.page = page;
        }
    }

    public class GetVideoCommentRsp extends BaseResponse {

        public CommentData data;
    }

    public class CommentData {

        public ArrayList<CommentModel> datalist;
        public CommentInfo summary;
    }
}
