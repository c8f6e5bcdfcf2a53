/*
 * Builds the JSON body of one sign-in server request and, once the reply comes back, turns a
 * successful login reply into the account record to save. The constructor seeds "uri" and the app
 * id. put adds more fields and can be chained. toJson returns the live body, so later puts still
 * change what it hands out.
 */
package com.yy.android.udbopensdk.connect.request;

import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.connect.ISocketParams;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.LoginAck2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the sign-in server: its uri ("password", "mobile_token", "hw_token", "sms_code",
 * "account_info", "shortcut", "pic_code", "ticket") and fields. account and loginType are what a
 * successful login saves.
 */
public class UdbRequest implements ISocketParams {
    public static final int LOGIN_PASSWORD = 1;
    public static final int LOGIN_ACCOUNT_INFO = 2;

    public final String uri;
    public final String account;
    final int loginType;
    private final JSONObject body = new JSONObject();

    public UdbRequest(String uri, String account, int loginType) {
        this.uri = uri;
        this.account = account;
        this.loginType = loginType;
        put("uri", uri);
        put("appid", UdbConfig.INSTANCE.getAppId());
    }

    public UdbRequest put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put rejects a null key or a NaN or infinite number. Rethrowing that
            // unchecked lets chained puts need no try block.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public JSONObject toJson() {
        return body;
    }

    @Override
    public Object getAccountData(IUdbResult result) {
        // Any other result type, or a nonzero resCode, yields null.
        if (!(result instanceof LoginAck2) || ((LoginAck2) result).resCode != 0) {
            return null;
        }
        LoginAck2 ack = (LoginAck2) result;
        String yyuid = String.valueOf(ack.yyuid);
        // With no account name, the yyuid text is used as the account key.
        return new AccountData(account == null ? yyuid : account, null, 0,
                System.currentTimeMillis(), uri, loginType, null, yyuid, null, null,
                ack.loginData.accessToken, null);
    }
}
