/*
 * Reports a failed channel video list request by posting a GetChannelVideoListEvent built from
 * that request and the VolleyError through ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListReq;

final class GetChannelVideoListErrorCallback implements Response.ErrorListener {

    GetChannelVideoListErrorCallback(GetChannelVideoListReq req) {
        this.req = req;
    }

    /**
     * Final and set only in the constructor, so each instance always reports the same request.
     */
    final GetChannelVideoListReq req;

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetChannelVideoListEvent(req, error));
    }

}
