package com.yy.pushsvc.message;

/**
 * Holds a single int code, which stays 0 until setCode is called.
 */
public class ResultCode {
    private int code;

    public ResultCode() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
