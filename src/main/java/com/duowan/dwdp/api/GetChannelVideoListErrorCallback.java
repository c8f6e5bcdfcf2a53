package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListReq;

/**
 * Failures are posted as a GetChannelVideoListEvent holding the request and the error in place of
 * a list.
 */
final class GetChannelVideoListErrorCallback implements com.a.a.v {

    GetChannelVideoListErrorCallback(GetChannelVideoListReq req) {
        this.req = req;
    }

    final GetChannelVideoListReq req;

    @Override
    public void a(com.a.a.ab error) {
        ApiRequests.postEvent(new GetChannelVideoListEvent(req, error));
    }

}
