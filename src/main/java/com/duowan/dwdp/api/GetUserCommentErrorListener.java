package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.event.GetUserCommentEvent.GetCommentReq;

/**
 * Pairs the failure with its request in a GetUserCommentEvent for ApiRequests.postEvent.
 */
final class GetUserCommentErrorListener implements v {

    final GetCommentReq req;

    GetUserCommentErrorListener(GetCommentReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new GetUserCommentEvent(req, error));
    }
}
