/*
 * On a failed like-video request, posts a LikeVideoEvent holding the request and the VolleyError
 * through ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent.LikeVideoReq;

final class LikeVideoErrorCallback implements Response.ErrorListener {

    LikeVideoErrorCallback(LikeVideoReq req) {
        this.req = req;
    }

    /**
     * Final and set once, so the event always names the request this instance was built for.
     */
    final LikeVideoReq req;

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new LikeVideoEvent(req, error));
    }
}
