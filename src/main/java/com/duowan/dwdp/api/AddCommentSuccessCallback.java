/*
 * Wraps a successful add-comment response with its request in an AddCommentEvent and passes it to
 * ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.AddCommentEvent.AddCommentReq;
import com.duowan.dwdp.api.event.AddCommentEvent.AddCommentRsp;

final class AddCommentSuccessCallback implements Response.Listener<AddCommentRsp> {
	
	AddCommentSuccessCallback(AddCommentReq req) {
		this.req = req;
	}

	final AddCommentReq req;

	/**
	 * Builds the same event type as AddCommentErrorCallback, but from the parsed response instead
	 * of a VolleyError.
	 */
	@Override
	public void onResponse(AddCommentRsp response) {
		ApiRequests.postEvent(new AddCommentEvent(req, response));
	}

}
