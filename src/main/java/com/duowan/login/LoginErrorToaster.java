/*
 * Login callback that ignores success and only toasts desc on completion. It leaves loading, the
 * login button and code input of the activity untouched.
 */
package com.duowan.login;

import android.widget.Toast;

class LoginErrorToaster
        implements com.duowan.login.api.LoginCallback
{
    final LoginActivity activity;


    LoginErrorToaster(LoginActivity activity)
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
        Toast.makeText(activity, desc, 0).show();
    }
}
