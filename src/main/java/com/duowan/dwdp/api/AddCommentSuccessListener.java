/*
 * Wraps a parsed add-comment reply and its original request in an AddCommentEvent, then posts it
 * through ApiRequests.postEvent to the default EventBus.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.AddCommentEvent;

final class AddCommentSuccessListener implements Response.Listener<AddCommentEvent.AddCommentRsp> {

    final AddCommentEvent.AddCommentReq request;

    AddCommentSuccessListener(AddCommentEvent.AddCommentReq request_) {
        request = request_;
    }

    @Override
    public void onResponse(AddCommentEvent.AddCommentRsp response) {
        ApiRequests.postEvent(new AddCommentEvent(request, response));
    }
}
