/*
 * Positive button of the permissions dialog. It opens the system details settings page for this
 * app, addressed by a package: URI built from the context's package name, then reports the stored
 * granted flag to the requester.
 */
package com.duowan.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class PermissionSettingsListener
        implements DialogInterface.OnClickListener
{
    final Context context;
    final PermissionRequester owner;
    final boolean granted;

    PermissionSettingsListener(PermissionRequester owner, Context context, boolean granted)
    {
        this.owner = owner;
        this.context = context;
        this.granted = granted;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        android.net.Uri uri = android.net.Uri.parse("package:" + context.getPackageName());

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        intent.setFlags(268435456);
        context.getApplicationContext().startActivity(intent);

        // The result is sent right after the settings page is launched, so any change the user
        // makes there is not part of it.
        owner.notifyFinished(granted);
    }
}
