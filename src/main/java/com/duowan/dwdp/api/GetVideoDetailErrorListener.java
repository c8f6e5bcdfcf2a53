/*
 * Turns a failed video-detail fetch into a GetVideoDetailEvent holding the original
 * GetVideoDetailReq and the Volley error, posted through ApiRequests.postEvent so subscribers can
 * tell which video request failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent.GetVideoDetailReq;

final class GetVideoDetailErrorListener implements Response.ErrorListener {

    final GetVideoDetailReq req;

    GetVideoDetailErrorListener(GetVideoDetailReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetVideoDetailEvent(req, error));
    }
}
