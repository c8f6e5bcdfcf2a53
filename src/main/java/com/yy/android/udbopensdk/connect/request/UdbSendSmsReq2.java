package com.yy.android.udbopensdk.connect.request;

/**
 * A request for the second-factor SMS code of a user.
 */
public class UdbSendSmsReq2 {
    public long yyuid;
    public String user;
    public int userTokenType;
}
