package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentReq;

/**
 * Pairs the failure with its originating request in a GetVideoCommentEvent for
 * ApiRequests.postEvent.
 */
final class GetVideoCommentErrorListener2 implements v {

    final GetVideoCommentReq req;

    GetVideoCommentErrorListener2(GetVideoCommentReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new GetVideoCommentEvent(req, error));
    }
}
