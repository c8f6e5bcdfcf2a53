/*
 * Implements LoginApi by forwarding each login request, with every argument and the callback
 * unchanged, to the shared static MyApplication.instance rather than to the stored application
 * field: token logins go to onLoginResult and password logins go to onLoginFailure.
 */
package com.duowan.dwdp;

import com.duowan.login.api.LoginApi;
import com.duowan.login.api.LoginCallback;

class AppLoginCallback implements LoginApi {

    final MyApplication application;

    AppLoginCallback(MyApplication livecountmyapplication) {
        application = livecountmyapplication;
    }

    @Override
    public void loginByToken(String s, long l, String s1, String s2, String s3, LoginCallback logincallback) {
        MyApplication.instance.onLoginResult(s, l, s1, s2, s3, logincallback);
    }

    @Override
    public void loginByPassword(String s, String s1, int i, long l, String s2, String s3, String s4, LoginCallback logincallback) {
        MyApplication.instance.onLoginFailure(s, s1, i, l, s2, s3, s4, logincallback);
    }
}
