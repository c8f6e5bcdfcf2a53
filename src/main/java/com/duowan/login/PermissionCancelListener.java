/*
 * Negative button of the permissions dialog. Clicking it only reports the stored granted flag to
 * the requester, which then clears its listener, activity and fragment.
 */
package com.duowan.login;

import android.content.DialogInterface;

class PermissionCancelListener
        implements DialogInterface.OnClickListener
{
    final PermissionRequester owner;
    final boolean granted;

    PermissionCancelListener(PermissionRequester owner, boolean granted)
    {
        this.owner = owner;
        this.granted = granted;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.notifyFinished(granted);
    }
}
