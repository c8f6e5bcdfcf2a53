/*
 * Gson type token whose getType() yields CheckUpdateRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateRsp;
import com.google.gson.reflect.TypeToken;

final class CheckUpdateRspType extends TypeToken<CheckUpdateRsp> {
}
