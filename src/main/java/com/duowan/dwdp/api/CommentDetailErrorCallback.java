/*
 * Wraps a failed comment-detail request and its VolleyError in a GetCommentDetailEvent and hands
 * it to ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent.GetCommentDetailReq;

final class CommentDetailErrorCallback implements Response.ErrorListener {

	CommentDetailErrorCallback(GetCommentDetailReq req) {
		this.req = req;
	}

	/**
	 * Stored at construction so the posted event reports which request this error answers.
	 */
	final GetCommentDetailReq req;

	@Override
	public void onErrorResponse(VolleyError error) {
		ApiRequests.postEvent(new GetCommentDetailEvent(req, error));
	}

}
