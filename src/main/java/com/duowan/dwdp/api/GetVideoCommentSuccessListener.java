/*
 * Posts a parsed comment list as a GetVideoCommentEvent with its request, so subscribers learn
 * which vid or match_pid and page it answers.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;

final class GetVideoCommentSuccessListener implements Response.Listener<GetVideoCommentEvent.GetVideoCommentRsp> {

    final GetVideoCommentEvent.GetVideoCommentReq request;

    GetVideoCommentSuccessListener(GetVideoCommentEvent.GetVideoCommentReq request_) {
        request = request_;
    }

    @Override
    public void onResponse(GetVideoCommentEvent.GetVideoCommentRsp response) {
        ApiRequests.postEvent(new GetVideoCommentEvent(request, response));
    }
}
