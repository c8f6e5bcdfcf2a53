/*
 * Turns a failed live-subscription call into a SubscribeLiveEvent holding the original
 * SubscribeLiveReq and the Volley error, posted through ApiRequests.postEvent so subscribers can
 * tell which request failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent.SubscribeLiveReq;

final class SubscribeLiveErrorListener implements Response.ErrorListener {

    final SubscribeLiveReq req;

    SubscribeLiveErrorListener(SubscribeLiveReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new SubscribeLiveEvent(req, error));
    }
}
