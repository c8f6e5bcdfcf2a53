/*
 * Login callback that ignores success. On completion it only forwards code, code type and image
 * data to showCodeInput, without hiding loading or showing a toast.
 */
package com.duowan.login;

class LoginResultForwarder
        implements com.duowan.login.api.LoginCallback
{
    final LoginActivity activity;


    LoginResultForwarder(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onLoginSuccess(Account account)

    {
    }


    @Override
    public void onLoginComplete(int code, String desc, String codeType, byte[] codeImageData)
    {
        activity.showCodeInput(code, codeType, codeImageData);
    }
}
