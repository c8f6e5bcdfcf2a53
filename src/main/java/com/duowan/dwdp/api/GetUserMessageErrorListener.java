/*
 * Turns a failed user-message fetch into a GetUserMessageEvent holding the original GetMessageReq
 * and the Volley error, posted through ApiRequests.postEvent so subscribers can tell which request
 * failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.event.GetUserMessageEvent.GetMessageReq;

final class GetUserMessageErrorListener implements Response.ErrorListener {

    final GetMessageReq req;

    GetUserMessageErrorListener(GetMessageReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetUserMessageEvent(req, error));
    }
}
