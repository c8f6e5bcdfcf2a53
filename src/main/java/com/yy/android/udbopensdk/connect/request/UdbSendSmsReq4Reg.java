package com.yy.android.udbopensdk.connect.request;

/**
 * A request for an SMS registration code.
 */
public class UdbSendSmsReq4Reg {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
