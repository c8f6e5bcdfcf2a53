/*
 * Wraps a parsed GetLiveListRsp and its originating request in a GetLiveListEvent and hands it to
 * ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.event.GetLiveListEvent.GetLiveListReq;
import com.duowan.dwdp.api.event.GetLiveListEvent.GetLiveListRsp;

final class GetLiveListSuccessCallback implements Response.Listener<GetLiveListRsp> {

    GetLiveListSuccessCallback(GetLiveListReq req) {
        this.req = req;
    }

    final GetLiveListReq req;

    /**
     * Mirrors GetLiveListErrorCallback, building the event from the response rather than from an
     * error.
     */
    @Override
    public void onResponse(GetLiveListRsp response) {
        ApiRequests.postEvent(new GetLiveListEvent(req, response));
    }

}
