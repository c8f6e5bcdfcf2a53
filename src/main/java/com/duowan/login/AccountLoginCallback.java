/*
 * Turns a code from the WeChat authorization step into an account login. A non-empty code shows
 * loading and hands the exchange to the activity's shared loginCallback; an empty code is ignored.
 */
package com.duowan.login;

import android.text.TextUtils;

class AccountLoginCallback
        extends com.duowan.login.api.LoginToastCallback
{
    final LoginActivity activity;


    AccountLoginCallback(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onAuthToken(String code)
    {
        if (!TextUtils.isEmpty(code)) {
            activity.showLoading();
            com.duowan.login.api.ThirdPartyLoginManager.exchangeWeChatCode(code, activity.loginCallback);
        }
    }
}
