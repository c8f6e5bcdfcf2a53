/*
 * Takes a token from an authorization step and, when it is non-empty, shows loading and signs in
 * through loginWithSina using the activity's shared loginCallback. Empty or null tokens are
 * ignored.
 */
package com.duowan.login;

import android.text.TextUtils;

class ThirdPartyLoginCallback
        extends com.duowan.login.api.LoginToastCallback
{
    final LoginActivity activity;


    ThirdPartyLoginCallback(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onAuthToken(String token)
    {
        if (!TextUtils.isEmpty(token)) {
            activity.showLoading();
            com.duowan.login.api.ThirdPartyLoginManager.loginWithSina(token, activity.loginCallback);
        }
    }
}
