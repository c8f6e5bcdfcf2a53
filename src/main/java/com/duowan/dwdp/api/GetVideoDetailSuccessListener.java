/*
 * Turns a parsed GetVideoDetailRsp into a GetVideoDetailEvent that also holds the original
 * GetVideoDetailReq, posted through ApiRequests.postEvent so subscribers receive the video details
 * alongside the request that asked for them.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent.GetVideoDetailReq;
import com.duowan.dwdp.api.event.GetVideoDetailEvent.GetVideoDetailRsp;

final class GetVideoDetailSuccessListener implements Response.Listener<GetVideoDetailRsp> {

    final GetVideoDetailReq req;

    GetVideoDetailSuccessListener(GetVideoDetailReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(GetVideoDetailRsp response) {
        ApiRequests.postEvent(new GetVideoDetailEvent(req, response));
    }
}
