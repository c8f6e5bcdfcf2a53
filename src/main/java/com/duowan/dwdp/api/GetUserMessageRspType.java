/*
 * Gson type token whose getType() yields GetMessageRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetUserMessageEvent.GetMessageRsp;
import com.google.gson.reflect.TypeToken;

final class GetUserMessageRspType extends TypeToken<GetMessageRsp> {
}
