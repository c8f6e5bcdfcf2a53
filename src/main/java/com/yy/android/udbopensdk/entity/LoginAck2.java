package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to a login: resCode 0 is success (yyuid, loginData), 1 or 10 asks for the picture code
 * (picId, picData), 2 asks for the second factor named by dynamicTokenReqs, any other code is an
 * error told by reason.
 */
public class LoginAck2 implements IUdbResult {
    public int resCode;
    public String reason;
    public long yyuid;
    public String picId;
    public byte[] picData;
    public List<DynamicTokenReq> dynamicTokenReqs = new ArrayList<DynamicTokenReq>();
    public LoginData loginData = new LoginData();
    /** The server's pending login that the code-only second step completes. */
    public String session;

    public String getResCodeInfo() {
        return reason;
    }

    /** tokenType 2 is a mobile token, 4 a hardware token and 8 an SMS code. */
    public static class DynamicTokenReq {
        public int tokenType;
    }

    public static class LoginData {
        /** The cookies as a JSON object of name to value. */
        public String cookie;
        /** The credential that a later shortcut login or ticket exchange presents. */
        public String accessToken;
    }
}
