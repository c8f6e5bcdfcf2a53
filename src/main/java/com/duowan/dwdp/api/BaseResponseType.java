/*
 * Gson type token whose getType() yields BaseResponse, used as a response type.
 */
package com.duowan.dwdp.api;

import com.google.gson.reflect.TypeToken;

final class BaseResponseType extends TypeToken<BaseResponse> {
}
