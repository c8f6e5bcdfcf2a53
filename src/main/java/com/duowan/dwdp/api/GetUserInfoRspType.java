/*
 * Gson type token whose getType() yields GetUserInfoRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetUserInfoEvent.GetUserInfoRsp;
import com.google.gson.reflect.TypeToken;

final class GetUserInfoRspType extends TypeToken<GetUserInfoRsp> {
}
