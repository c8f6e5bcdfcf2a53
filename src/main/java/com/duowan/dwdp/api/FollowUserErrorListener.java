/*
 * Turns a failed follow-user call into a FollowUserEvent holding the original request and the
 * Volley error, posted through ApiRequests.postEvent so subscribers can tell which request failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.FollowUserEvent.FollowUserReq;

final class FollowUserErrorListener implements Response.ErrorListener {

    final FollowUserReq req;

    FollowUserErrorListener(FollowUserReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new FollowUserEvent(req, error));
    }
}
