/*
 * Turns a failed comment-list load into a GetVideoCommentEvent that pairs the request with the
 * error and posts it; the video and live comment loads both use it.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;

final class GetVideoCommentErrorListener implements Response.ErrorListener {

    final GetVideoCommentEvent.GetVideoCommentReq request;

    GetVideoCommentErrorListener(GetVideoCommentEvent.GetVideoCommentReq request_) {
        request = request_;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetVideoCommentEvent(request, error));
    }
}
