/*
 * Gson type token that names GetUpcomingLiveRsp as the parse target for upcoming-live pages.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;
import com.google.gson.reflect.TypeToken;

final class UpcomingLiveRspType extends TypeToken<GetUpcomingLiveEvent.GetUpcomingLiveRsp> {
}
