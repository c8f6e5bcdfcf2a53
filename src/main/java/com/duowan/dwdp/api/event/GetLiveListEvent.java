/*
 * Delivers the live list result. The response's LiveData splits entries into list and history,
 * both of LiveModel, plus match_announce of upcoming items. Either rsp or e is set, depending on
 * the constructor used.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.ArrayList;

public class GetLiveListEvent {
    public final GetLiveListReq req;
    public final GetLiveListRsp rsp;
    public final Exception e;

    public GetLiveListEvent(GetLiveListReq req, GetLiveListRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetLiveListEvent(GetLiveListReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    /**
     * Has no fields, so every instance carries the same empty request.
     */
    public static class GetLiveListReq {
    }

    public class GetLiveListRsp extends BaseResponse {

        public LiveData data;
    }

    public class LiveData {

        public ArrayList<LiveModel> list;
        public ArrayList<LiveModel> history;
        public ArrayList<LiveUpcomingModel> match_announce;
    }
}
