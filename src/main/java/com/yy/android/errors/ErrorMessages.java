/*
 * Maps the SDK's negative error codes to fixed user-facing texts; a code with no entry gives
 * "error " and the number, e.g. "error -1".
 */
package com.yy.android.errors;

import android.util.SparseArray;

/**
 * Texts of the SDK's own error codes, handed to OnResultListener.onFail.
 */
public class ErrorMessages {

    /**
     * Filled once by the static initializer and only read after that.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(-122, "连接超时");
        MESSAGES.put(-126, "网络异常，连接中断");
        MESSAGES.put(-132, "请求参数错误");
        MESSAGES.put(-133, "服务器处理超时");
        MESSAGES.put(-134, "服务器处理失败");
        MESSAGES.put(-135, "无法连接服务器");
    }

    public static String getMessage(int code) {
        return MESSAGES.get(code, "error " + code);
    }
}
