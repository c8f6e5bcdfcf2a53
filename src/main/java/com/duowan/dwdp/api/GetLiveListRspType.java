/*
 * Gson TypeToken subclass that captures GetLiveListRsp as a runtime type despite generic erasure.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveListEvent.GetLiveListRsp;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class GetLiveListRspType extends TypeToken<GetLiveListRsp> {}
