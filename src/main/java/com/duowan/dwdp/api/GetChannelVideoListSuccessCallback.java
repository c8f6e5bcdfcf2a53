/*
 * Receives a parsed GetChannelVideoListRsp and posts it, together with the request it belongs to,
 * as a GetChannelVideoListEvent via ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListReq;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListRsp;

final class GetChannelVideoListSuccessCallback implements Response.Listener<GetChannelVideoListRsp> {

    GetChannelVideoListSuccessCallback(GetChannelVideoListReq req) {
        this.req = req;
    }

    final GetChannelVideoListReq req;

    /**
     * Builds the same event type as GetChannelVideoListErrorCallback, so success and failure share
     * one event class.
     */
    @Override
    public void onResponse(GetChannelVideoListRsp response) {
        ApiRequests.postEvent(new GetChannelVideoListEvent(req, response));
    }

}
