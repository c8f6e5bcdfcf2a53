/*
 * Gson type token that makes subscribe replies parse as a plain BaseResponse.
 */
package com.duowan.dwdp.api;

import com.google.gson.reflect.TypeToken;

final class SubscribeLiveRspType extends TypeToken<BaseResponse> {
}
