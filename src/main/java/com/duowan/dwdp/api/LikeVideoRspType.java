/*
 * Gson TypeToken for BaseResponse, the response type that LikeVideoSuccessCallback listens for.
 */
package com.duowan.dwdp.api;

import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class LikeVideoRspType extends TypeToken<BaseResponse> {}
