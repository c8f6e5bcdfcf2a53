package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;

/**
 * Behaves the same as GetLiveVideoErrorCallback and posts a GetLiveVideoEvent with the request and
 * the error.
 */
final class GetLiveVideoErrorCallbackAlt implements com.a.a.v {

	GetLiveVideoErrorCallbackAlt(GetLiveVideoReq req) {
		this.req = req;
	}

	final GetLiveVideoReq req;

	@Override
	public void a(com.a.a.ab error) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, error));
	}

}
