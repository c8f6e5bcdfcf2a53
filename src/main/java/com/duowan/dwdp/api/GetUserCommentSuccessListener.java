/*
 * Turns a parsed GetCommentRsp into a GetUserCommentEvent that also holds the original
 * GetCommentReq, posted through ApiRequests.postEvent so subscribers receive the comments
 * alongside the request that asked for them.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.event.GetUserCommentEvent.GetCommentReq;
import com.duowan.dwdp.api.event.GetUserCommentEvent.GetCommentRsp;

final class GetUserCommentSuccessListener implements Response.Listener<GetCommentRsp> {

    final GetCommentReq req;

    GetUserCommentSuccessListener(GetCommentReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(GetCommentRsp response) {
        ApiRequests.postEvent(new GetUserCommentEvent(req, response));
    }
}
