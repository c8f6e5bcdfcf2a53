/*
 * Forwards a failed add-comment call to the event bus as an AddCommentEvent that carries the
 * original request together with the VolleyError.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.AddCommentEvent;

final class AddCommentErrorListener implements Response.ErrorListener {

    final AddCommentEvent.AddCommentReq request;

    AddCommentErrorListener(AddCommentEvent.AddCommentReq request_) {
        request = request_;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new AddCommentEvent(request, error));
    }
}
