/*
 * Loads a user's profile together with one page of their videos, chosen by type, and records the
 * response or the exception. The response nests UserInfoData, which holds the UserModel and a
 * VideoData with the video total and that page's VideoModel list.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class GetUserInfoEvent {
    public final GetUserInfoReq req;
    public final GetUserInfoRsp rsp;
    public final Exception e;

    public GetUserInfoEvent(GetUserInfoReq req, GetUserInfoRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserInfoEvent(GetUserInfoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetUserInfoReq {

        /**
         * These are values for type, but the constructor stores any string, so other values are
         * not rejected here.
         */
        public static final String VIDEO_UPLOAD = "upload";
        public static final String VIDEO_LIKE = "like";
        public static final String VIDEO_HISTORY = "history";

        /**
         * Each page holds twenty videos, so a total of 41 spans three pages.
         */
        public static final int PAGE_SIZE = 20;

        public final String yyuid;
        public final String type;
        public final int page;

        public GetUserInfoReq(String yyuid, String type, int page) {
            this.yyuid = yyuid;
            this.type = type;
            this.page = page;
        }
    }

    public class GetUserInfoRsp extends BaseResponse {

        public UserInfoData data;
    }

    public class UserInfoData {

        public UserModel user;
        public VideoData video;
    }

    public class VideoData {

        public int total;
        public ArrayList<VideoModel> videos;
    }
}
