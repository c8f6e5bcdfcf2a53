/*
 * Pairs a parsed GetCommentDetailRsp with the request that produced it and posts the pair as a
 * GetCommentDetailEvent through ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent.GetCommentDetailReq;
import com.duowan.dwdp.api.event.GetCommentDetailEvent.GetCommentDetailRsp;

final class CommentDetailSuccessCallback implements Response.Listener<GetCommentDetailRsp> {
	
	CommentDetailSuccessCallback(GetCommentDetailReq req) {
		this.req = req;
	}

	final GetCommentDetailReq req;

	/**
	 * Counterpart of CommentDetailErrorCallback: same event type, but built from the response.
	 */
	@Override
	public void onResponse(GetCommentDetailRsp response) {
		ApiRequests.postEvent(new GetCommentDetailEvent(req, response));
	}

}
