/*
 * Holds a paged channel video list request together with either the response or the failure.
 * GetChannelVideoListRsp wraps VideoData, which holds the total count and one page of VideoModel
 * items. isSuccess needs a non-null response whose own check passes.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class GetChannelVideoListEvent {
    public final GetChannelVideoListReq req;
    public final GetChannelVideoListRsp rsp;
    public final Exception e;

    public GetChannelVideoListEvent(GetChannelVideoListReq req, GetChannelVideoListRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetChannelVideoListEvent(GetChannelVideoListReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetChannelVideoListReq {

        public static final String SORT_BY_HOT = "hot";
        public static final String SORT_BY_TIME = "time";
        public static final String SORT_BY_COMMENT = "comment";
        public static final String SORT_DESC = "desc";
        public static final String SORT_ASC = "asc";
        public static final int PAGE_SIZE = 20;

        public final String channel;
        public final String sort;
        public final String sortKey;
        public final int page;

        /**
         * The argument order puts sortKey before sort, though the fields are declared the other
         * way round. new GetChannelVideoListReq(ch, SORT_BY_HOT, SORT_DESC, 1) sets sortKey to
         * "hot" and sort to "desc".
         */
        public GetChannelVideoListReq(String channel, String sortKey, String sort, int page) {
            this.channel = channel;
            this.sort = sort;
            this.sortKey = sortKey;
            this.page = page;
        }
    }

    public class GetChannelVideoListRsp extends BaseResponse {

        public VideoData data;
    }

    public class VideoData {

        public int total;
        public ArrayList<VideoModel> videos;
    }
}
