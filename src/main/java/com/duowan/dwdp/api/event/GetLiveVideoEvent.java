/*
 * Carries one page of videos for a match, requested by match id, a time value and a page number,
 * plus the response or the exception. Besides the video page, the response data reports the total,
 * a watch count, a share URL and the match detail as a LiveModel.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveVideoModel;

import java.util.ArrayList;

public class GetLiveVideoEvent {
    public final GetLiveVideoReq req;
    public final GetLiveVideoRsp rsp;
    public final Exception e;

    public GetLiveVideoEvent(GetLiveVideoReq req, GetLiveVideoRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetLiveVideoEvent(GetLiveVideoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetLiveVideoReq {
        /**
         * The page size is 20. The total in the response lets a caller tell whether more pages
         * remain; for example, a total of 45 spans three pages of 20.
         */
        public static final int PAGE_SIZE = 20;

        public final String matchId;
        public final long time;
        public final int page;

        public GetLiveVideoReq(String matchId, long time, int page) {
            this.matchId = matchId;
            this.time = time;
            this.page = page;
        }
    }

    public class GetLiveVideoRsp extends BaseResponse {

        public VideoData data;
    }

    public class VideoData {

        public int total;
        public int watch_num;
        public String share_url;
        public ArrayList<LiveVideoModel> video;
        public LiveModel match_detail;
    }
}
