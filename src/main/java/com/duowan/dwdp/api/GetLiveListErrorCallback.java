/*
 * On a failed live-list request, posts a GetLiveListEvent holding the request and the VolleyError
 * through ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.event.GetLiveListEvent.GetLiveListReq;

final class GetLiveListErrorCallback implements Response.ErrorListener {

    GetLiveListErrorCallback(GetLiveListReq req) {
        this.req = req;
    }

    /**
     * Final; set once in the constructor and passed into every event this callback posts.
     */
    final GetLiveListReq req;

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetLiveListEvent(req, error));
    }

}
