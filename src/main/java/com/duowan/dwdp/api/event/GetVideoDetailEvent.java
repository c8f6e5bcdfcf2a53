/*
 * Carries the outcome of one video-detail fetch keyed by a video id: the request, plus either a
 * response whose data holds the video and its related videos, or the exception raised instead.
 * Each constructor fills one of rsp and e and leaves the other null.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class GetVideoDetailEvent {

    public final GetVideoDetailReq req;
    public final GetVideoDetailRsp rsp;
    public final Exception e;

    public GetVideoDetailEvent(GetVideoDetailReq req, GetVideoDetailRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public GetVideoDetailEvent(GetVideoDetailReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Only a non-null response that reports its own success counts.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetVideoDetailReq {

        public final String vid;

        public GetVideoDetailReq(String vid) {
            this.vid = vid;
        }
    }

    public class GetVideoDetailRsp extends BaseResponse {

        public VideoDetailData data;
    }

    public class VideoDetailData {

        public VideoModel video;
        public ArrayList<VideoModel> related_video;
    }
}
