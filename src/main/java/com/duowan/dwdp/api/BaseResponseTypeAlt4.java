package com.duowan.dwdp.api;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassed so Gson keeps BaseResponse as the target type.
 */
final class BaseResponseTypeAlt4 extends TypeToken<BaseResponse> {
}
