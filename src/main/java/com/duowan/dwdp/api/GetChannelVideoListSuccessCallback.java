package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListReq;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListRsp;

/**
 * Posts a GetChannelVideoListEvent holding both the request and the parsed list, so listeners know
 * which request this list answers.
 */
final class GetChannelVideoListSuccessCallback implements com.a.a.w<GetChannelVideoListRsp> {

    GetChannelVideoListSuccessCallback(GetChannelVideoListReq req) {
        this.req = req;
    }

    final GetChannelVideoListReq req;

    @Override
    public void a(GetChannelVideoListRsp response) {
        ApiRequests.postEvent(new GetChannelVideoListEvent(req, response));
    }

}
