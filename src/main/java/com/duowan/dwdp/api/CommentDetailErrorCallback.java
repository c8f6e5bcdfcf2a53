package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent.GetCommentDetailReq;

/**
 * Posts the same event type as the success path, with the error in place of a response.
 */
final class CommentDetailErrorCallback implements com.a.a.v {

	CommentDetailErrorCallback(GetCommentDetailReq req) {
		this.req = req;
	}

	final GetCommentDetailReq req;

	@Override
	public void a(com.a.a.ab error) {
		ApiRequests.postEvent(new GetCommentDetailEvent(req, error));
	}

}
