package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;

/**
 * Posts a GetLiveVideoEvent carrying the request and the error in place of a response.
 */
final class GetLiveVideoErrorCallback implements com.a.a.v {

	GetLiveVideoErrorCallback(GetLiveVideoReq req) {
		this.req = req;
	}

	final GetLiveVideoReq req;

	@Override
	public void a(com.a.a.ab error) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, error));
	}

}
