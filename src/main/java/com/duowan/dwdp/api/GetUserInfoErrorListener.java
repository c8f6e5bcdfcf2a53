/*
 * Turns a failed user-info fetch into a GetUserInfoEvent holding the original GetUserInfoReq and
 * the Volley error, posted through ApiRequests.postEvent so subscribers can tell which request
 * failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent.GetUserInfoReq;

final class GetUserInfoErrorListener implements Response.ErrorListener {

    final GetUserInfoReq req;

    GetUserInfoErrorListener(GetUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetUserInfoEvent(req, error));
    }
}
