package com.yy.android.udbopensdk.connect.request;

/**
 * A request for an SMS login code.
 */
public class sendSMS4LoginReq {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
