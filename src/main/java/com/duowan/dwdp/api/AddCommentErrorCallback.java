package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.AddCommentEvent.AddCommentReq;

/**
 * Failures reach listeners as an AddCommentEvent holding the request and the error.
 */
final class AddCommentErrorCallback implements com.a.a.v {

	AddCommentErrorCallback(AddCommentReq req) {
		this.req = req;
	}

	final AddCommentReq req;

	@Override
	public void a(com.a.a.ab error) {
		ApiRequests.postEvent(new AddCommentEvent(req, error));
	}

}
