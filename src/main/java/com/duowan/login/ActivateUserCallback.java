/*
 * Reports the outcome of the activate-user request to its activity. An account is returned as the
 * activity result and the screen closes; any completion without an account re-enables the form and
 * toasts desc.
 */
package com.duowan.login;

import android.widget.Toast;

class ActivateUserCallback
        implements com.duowan.login.api.LoginCallback
{
    final ActivateUserActivity activity;


    ActivateUserCallback(ActivateUserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onLoginSuccess(Account account)
    {
        activity.setResult(-1, com.duowan.login.api.LoginUtils.toIntent(account));
        activity.finish();
    }


    @Override
    public void onLoginComplete(int code, String desc, String codeType, byte[] codeImageData)
    {
        // Cleared before updateViews so the refresh sees submitting as false.
        activity.submitting = false;
        activity.updateViews();
        Toast.makeText(activity, desc, 0).show();
    }
}
