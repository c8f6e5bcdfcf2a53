package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentReq;

/**
 * Pairs the failure with its originating request in a GetVideoCommentEvent for
 * ApiRequests.postEvent.
 */
final class GetVideoCommentErrorListener2 implements Response.ErrorListener {

    final GetVideoCommentReq req;

    GetVideoCommentErrorListener2(GetVideoCommentReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetVideoCommentEvent(req, error));
    }
}
