/*
 * Reports whether requested runtime permissions were granted. When they were denied and no
 * permission calls for a rationale, it first shows a dialog leading to the app's settings page.
 * One shared instance keeps the listener and rationale text, while static fields hold the activity
 * or fragment used for checks and for the dialog's context. getInstance sets the activity before
 * results arrive, and notifyFinished ends a round by calling the listener once and dropping the
 * listener, activity and fragment.
 */
package com.duowan.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionRequester {
    private static PermissionRequester instance;
    /**
     * Results carrying any other request code are ignored.
     */
    private final int requestCode = 999;
    private String rationaleMessage;
    private boolean rationaleShown;
    private PermissionResultListener resultListener;
    private static Activity activity;
    private static android.support.v4.app.Fragment permissionChecker;


    /**
     * Each call replaces the static activity even when the instance already exists, so the latest
     * caller's activity is used for checks and dialogs.
     */
    public static PermissionRequester getInstance(Activity activity)
    {
        PermissionRequester.activity = activity;
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }


    /**
     * The listener is nulled after one call, so a second notify in the same round reaches no one.
     */
    void notifyFinished(boolean granted)
    {
        if (resultListener != null) {
            resultListener.onResult(granted);
            resultListener = null;
        }
        activity = null;
        permissionChecker = null;
    }


    /**
     * An empty array counts as not granted. Otherwise a single non-granted entry, for example
     * {PERMISSION_GRANTED, PERMISSION_DENIED}, makes the result false.
     */
    private boolean allGranted(int[] grantResults)
    {
        boolean granted = true;

        if (grantResults.length == 0) {
            granted = false;
        } else {

            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        return granted;
    }


    // True as soon as a rationale should be shown for any of the permissions.
    private boolean anyPermissionGranted(String[] permissions)
    {
        boolean granted = true;

        for (String permission : permissions) {
            boolean mustRationale;
            if (activity != null) {
                mustRationale = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            } else {
                // Without an activity the fragment is asked, and only on API 23 or later; in every
                // other case no rationale is assumed for this permission.
                mustRationale = permissionChecker != null && Build.VERSION.SDK_INT >= 23 && permissionChecker.shouldShowRequestPermissionRationale(permission);
            }
            if (mustRationale) {
                return granted;
            }
        }

        granted = false;
        return granted;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Null or empty arrays, or a different request code, return here without notifying, so the
        // listener keeps waiting.
        if (permissions != null && permissions.length != 0 && grantResults != null && grantResults.length != 0 && requestCode == this.requestCode) {
            boolean granted = allGranted(grantResults);
            // The dialog appears only when permission is denied, rationaleShown is false and no
            // permission calls for a rationale. Since granted is false in this branch, either
            // button reports false through notifyFinished.
            if (!granted && !rationaleShown && !anyPermissionGranted(permissions)) {
                final Context context;
                if (activity != null) {
                    context = activity;
                } else {
                    context = permissionChecker.getContext();
                }
                DialogInterface.OnClickListener settingsListener = new PermissionSettingsListener(this, context, granted);
                DialogInterface.OnClickListener cancelListener = new PermissionCancelListener(this, granted);
                // A fixed Chinese default message is used when rationaleMessage is null or empty.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("应用权限设置").setMessage(TextUtils.isEmpty(rationaleMessage) ? "马上去设置应用权限，授权应用" : rationaleMessage).setPositiveButton("确定", settingsListener).setNegativeButton("取消", cancelListener);
                builder.show();
            } else {
                notifyFinished(granted);
            }
        }
    }
}
