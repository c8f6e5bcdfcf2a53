package com.duowan.dwdp.api.event;

/**
 * Has no fields, so any two instances describe the same request.
 */
public class GetLiveListEvent$GetLiveListReq {
}
