/*
 * Requests one page of upcoming matches and records the response or the exception. The response
 * data holds the overall total and that page's match_list of LiveUpcomingModel items. isSuccess is
 * false whenever rsp is null.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.ArrayList;

public class GetUpcomingLiveEvent {
    public final GetUpcomingLiveReq req;
    public final GetUpcomingLiveRsp rsp;
    public final Exception e;

    public GetUpcomingLiveEvent(GetUpcomingLiveReq req, GetUpcomingLiveRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUpcomingLiveEvent(GetUpcomingLiveReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetUpcomingLiveReq {
        /**
         * Pages here hold 30 items, unlike the 20 used by the video requests, so a total of 61
         * needs three pages.
         */
        public static final int PAGE_SIZE = 30;

        public final int page;

        public GetUpcomingLiveReq(int page) {
            this.page = page;
        }
    }

    public class GetUpcomingLiveRsp extends BaseResponse {

        public UpcomingLiveData data;
    }

    public class UpcomingLiveData {

        public int total;
        public ArrayList<LiveUpcomingModel> match_list;
    }
}
