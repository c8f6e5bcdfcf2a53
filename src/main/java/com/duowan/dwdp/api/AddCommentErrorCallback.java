/*
 * Turns a failed add-comment request into an AddCommentEvent that carries the original request and
 * the VolleyError, then passes it to ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.AddCommentEvent.AddCommentReq;

final class AddCommentErrorCallback implements Response.ErrorListener {

	AddCommentErrorCallback(AddCommentReq req) {
		this.req = req;
	}

	/**
	 * Final and set only in the constructor, so every failure event this instance posts carries
	 * the same request.
	 */
	final AddCommentReq req;

	@Override
	public void onErrorResponse(VolleyError error) {
		ApiRequests.postEvent(new AddCommentEvent(req, error));
	}

}
