/*
 * Gson type token whose getType() yields UpdateUserAvatarRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarRsp;
import com.google.gson.reflect.TypeToken;

final class UpdateUserAvatarRspType extends TypeToken<UpdateUserAvatarRsp> {
}
