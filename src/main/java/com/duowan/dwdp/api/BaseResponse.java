package com.duowan.dwdp.api;

/**
 * <pre>
 * 接口返回数据基类
 * </pre>
 */
public class BaseResponse {
    /**
     * 请求是否成功
     */
    public boolean result;
    /**
     * 服务端返回码
     */
    public int code;
    /**
     * 请求错误信息
     */
    public String msg;

    /**
     * Reflects result only; code and msg are never consulted.
     */
    public boolean isSuccess() {
        return result;
    }
}
