/*
 * Turns a failed user-comment fetch into a GetUserCommentEvent holding the original GetCommentReq
 * and the Volley error, posted through ApiRequests.postEvent so subscribers can tell which request
 * failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.event.GetUserCommentEvent.GetCommentReq;

final class GetUserCommentErrorListener implements Response.ErrorListener {

    final GetCommentReq req;

    GetUserCommentErrorListener(GetCommentReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetUserCommentEvent(req, error));
    }
}
