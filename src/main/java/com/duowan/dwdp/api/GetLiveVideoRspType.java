/*
 * Gson TypeToken subclass capturing GetLiveVideoRsp as a runtime type despite generic erasure.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoRsp;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class GetLiveVideoRspType extends TypeToken<GetLiveVideoRsp> {}
