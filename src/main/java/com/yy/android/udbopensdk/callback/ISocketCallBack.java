package com.yy.android.udbopensdk.callback;

/**
 * The SDK's own callback of one socket request; update is the account data the request derives
 * from the result (ISocketParams.getAccountData), or null.
 */
public interface ISocketCallBack {
    void onFail(String msg);

    void onResult(IUdbResult result, Object update);
}
