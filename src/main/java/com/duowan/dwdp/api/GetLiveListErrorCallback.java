package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.event.GetLiveListEvent.GetLiveListReq;

/**
 * Posts a GetLiveListEvent carrying the request and the error in place of a response.
 */
final class GetLiveListErrorCallback implements com.a.a.v {

    GetLiveListErrorCallback(GetLiveListReq req) {
        this.req = req;
    }

    final GetLiveListReq req;

    @Override
    public void a(com.a.a.ab error) {
        ApiRequests.postEvent(new GetLiveListEvent(req, error));
    }

}
