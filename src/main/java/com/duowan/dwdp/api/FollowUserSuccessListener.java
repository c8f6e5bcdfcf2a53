/*
 * Turns a follow-user reply into a FollowUserEvent holding the original request and the parsed
 * BaseResponse, posted through ApiRequests.postEvent so subscribers can match reply to request.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.FollowUserEvent.FollowUserReq;

final class FollowUserSuccessListener implements Response.Listener<BaseResponse> {

    final FollowUserReq req;

    FollowUserSuccessListener(FollowUserReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        ApiRequests.postEvent(new FollowUserEvent(req, response));
    }
}
