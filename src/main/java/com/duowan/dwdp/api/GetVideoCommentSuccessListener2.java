package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentReq;
import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentRsp;

/**
 * Wraps each parsed GetVideoCommentRsp with its originating request and posts it through
 * ApiRequests.postEvent.
 */
final class GetVideoCommentSuccessListener2 implements Response.Listener<GetVideoCommentRsp> {

    final GetVideoCommentReq req;

    GetVideoCommentSuccessListener2(GetVideoCommentReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(GetVideoCommentRsp response) {
        ApiRequests.postEvent(new GetVideoCommentEvent(req, response));
    }
}
