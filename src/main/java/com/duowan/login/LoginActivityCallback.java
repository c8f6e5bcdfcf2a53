/*
 * Main login callback of the login activity. Success goes to handleLoginResult. Any completion
 * without an account hides loading, passes the code type and image to showCodeInput, unlocks the
 * login button and toasts desc.
 */
package com.duowan.login;

import android.widget.Toast;

class LoginActivityCallback
        implements com.duowan.login.api.LoginCallback
{
    final LoginActivity activity;


    LoginActivityCallback(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onLoginSuccess(Account account)
    {
        activity.handleLoginResult(account);
    }


    @Override
    public void onLoginComplete(int code, String desc, String codeType, byte[] codeImageData)
    {
        activity.hideLoading();
        activity.showCodeInput(code, codeType, codeImageData);
        // Reset before updateLoginButton so the button is redrawn from the idle state.
        activity.loggingIn = false;
        activity.updateLoginButton();
        Toast.makeText(activity, desc, 0).show();
    }
}
