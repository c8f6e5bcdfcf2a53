package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent.GetVideoDetailReq;

/**
 * Pairs the failure with its request in a GetVideoDetailEvent for ApiRequests.postEvent.
 */
final class GetVideoDetailErrorListener implements v {

    final GetVideoDetailReq req;

    GetVideoDetailErrorListener(GetVideoDetailReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new GetVideoDetailEvent(req, error));
    }
}
