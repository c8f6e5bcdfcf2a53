/*
 * Receives the outcome of one permission round: true only when every entry in the grant results
 * was granted.
 */
package com.duowan.login;

public abstract interface PermissionResultListener
{
    public abstract void onResult(boolean paramBoolean);
}
