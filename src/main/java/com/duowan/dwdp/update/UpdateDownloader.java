package com.duowan.dwdp.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.duowan.dwdp.R;
import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.view.DialogActionListener;
import com.duowan.dwdp.view.PopupDialog;

/**
 * Checks for a newer version, shows the update dialog, downloads the APK with the system
 * DownloadManager and, when that download completes, opens the installer. The host activity
 * registers the receiver between onResume and onPause.
 */
public class UpdateDownloader extends BroadcastReceiver implements DialogActionListener {

    /**
     * The running APK download, kept for the process so any screen's receiver can finish it.
     */
    private static long downloadId = -1;

    private final Activity activity;
    private String apkUrl;

    public UpdateDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * true for the automatic check after the splash, false for the manual one from settings; the
     * result arrives as a CheckUpdateEvent.
     */
    public void setUpdateChecking(boolean autoCheck) {
        ApiRequests.checkUpdate(autoCheck);
    }

    public void showUpdateDialog(Activity activity, String apkUrl, String versionName, String text) {
        this.apkUrl = apkUrl;
        new PopupDialog(activity)
                .setTitle(activity.getString(R.string.update_title_format, versionName))
                .setMessage(text)
                .setButtonTexts(activity.getString(R.string.update_ok), null)
                .setDialogListener(this)
                .show(activity.getWindow().getDecorView());
    }

    @Override
    public void onConfirm() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
    }

    @Override
    public void onCancel() {
    }

    public void registerDownloadReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterDownloadReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != downloadId) {
            return;
        }
        downloadId = -1;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
