/*
 * Drives MainActivity under Robolectric through the splash and first-run guide, the bottom tabs
 * with the double back press, and the startup version check with its download and install. Each
 * test calls AppHost.prepare first and then builds the activity, mostly through pastSplash.
 * pastSplash stores the first-start flag as false so the guide is skipped, and the other screen
 * tests call it too. Time moves through AppHost.run and SystemClock, so the app's timed steps are
 * measured on the looper's clock.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.dwdp.update.CacheManager;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.login.LoginManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.yy.hdpush.api.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics as in AppStart, so both run in one sandbox with one stand-in back end on port 80.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Finds a view inside the fragment tagged splash_tag; it throws NullPointerException if that
     * fragment or its view is gone, so call it only while the splash fragment is attached.
     */
    private static View splashView(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentByTag("splash_tag").getView().findViewById(id);
    }

    @Test
    public void firstStartShowsSplashThenGuideAndLaterStartsSkipTheGuide() throws Exception {
        AppHost.prepare();
        // Set before the activity is built, so this start shows the guide after the splash.
        PrefsStore.putBoolean("is_first_start_app", true);
        long start = SystemClock.uptimeMillis();
        // The looper runs the 2 s splash and the 1 s fade-in of the guide on its own clock.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() returns only after the looper has passed both timed steps, so at least 2000 +
        // 1000 = 3000 ms of uptime have gone by.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertNotNull(MyApplication.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(new File(CacheManager.getInstance().getThumbCacheDir()).isDirectory());
        assertNotNull(LoginManager.getInstance());
        // The push token comes after the rest of startup. This polls up to 100 rounds of
        // AppHost.run(100), about 10 s, and the assertion below fails if the token never arrives.
        for (int i = 0; i < 100 && PushClient.getInstance().getToken() == null; i++) {
            AppHost.run(100);
        }
        assertNotNull(PushClient.getInstance().getToken());
        // With the guide up, the splash frame is hidden, the guide's pager shows, and the splash
        // does not yet count as finished.
        assertEquals(View.GONE, splashView(activity, R.id.fl_splash).getVisibility());
        assertEquals(View.VISIBLE, splashView(activity, R.id.viewpager).getVisibility());
        assertFalse(activity.isSplashFinished());

        // Leaving the guide hides the whole splash container within the 1500 ms run and stores the
        // first-start flag as false; the default true in getBoolean makes a missing key fail this
        // check.
        splashView(activity, R.id.btn_finish_guide).performClick();
        AppHost.run(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_container).getVisibility());
        assertTrue(activity.isSplashFinished());
        assertFalse(PrefsStore.getBoolean("is_first_start_app", true));

        // A second activity in the same run skips the guide, so only the 2 s splash passes, hence
        // 2000 rather than 3000.
        start = SystemClock.uptimeMillis();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(View.GONE, later.findViewById(R.id.splash_container).getVisibility());
        assertTrue(later.isSplashFinished());
    }

    /**
     * Marks the app as started before, builds MainActivity and runs 2500 ms, past the 2 s splash,
     * before returning it. The caller must have called AppHost.prepare first.
     */
    static MainActivity pastSplash() throws Exception {
        PrefsStore.putBoolean("is_first_start_app", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(2500);
        return activity;
    }

    @Test
    public void tabsSwitchWithThePulseAndBackTwiceExits() throws Exception {
        AppHost.prepare();
        MainActivity activity = pastSplash();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Frames now wait for the clock, so the 800 ms pulse can be seen halfway.
        ShadowChoreographer.setPaused(true);
        // Tapping the live tab pulses its icon: at 400 ms, half of the 800 ms pulse, the scale is
        // above 1.1, and after 600 ms more (1000 ms in all) it is back to 1 within 0.01.
        activity.findViewById(R.id.main_tab_live).performClick();
        AppHost.run(400);
        assertTrue(activity.findViewById(R.id.iv_live).getScaleX() > 1.1f);
        // Switching tabs shows the chosen fragment and hides the others instead of removing them,
        // so each tag is still found.
        assertTrue(fm.findFragmentByTag("live_tag").isVisible());
        assertTrue(fm.findFragmentByTag("home_tag").isHidden());
        AppHost.run(600);
        assertEquals(1f, activity.findViewById(R.id.iv_live).getScaleX(), 0.01f);
        activity.findViewById(R.id.main_tab_mine).performClick();
        AppHost.run(100);
        assertTrue(fm.findFragmentByTag("mine_tag").isVisible());
        assertTrue(fm.findFragmentByTag("live_tag").isHidden());
        activity.findViewById(R.id.main_tab_home).performClick();
        AppHost.run(100);
        assertTrue(fm.findFragmentByTag("home_tag").isVisible());

        // The first back press only shows the tip toast and keeps the activity; a second press
        // right after it finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_back_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOffersUpdateDownloadsAndInstalls() throws Exception {
        AppHost.prepare();
        MainActivity activity = pastSplash();
        // The update check runs after startup. 2000 ms more gives it time to show its popup, which
        // is read as the application shadow's latest PopupWindow.
        AppHost.run(2000);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.getContentView().findViewById(R.id.dialog_title)).getText().toString().contains("1.1.0"));

        // Confirming queues exactly one DownloadManager request. Its id comes from the first row
        // of an unfiltered query and is used to look the request up and check its URI.
        dialog.getContentView().findViewById(R.id.dialog_ok).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://apps.videoapp.example/apk/dwdp-1.1.0.apk", shadowOf(request).getUri().toString());

        // The system finishes the download and tells the app.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once the request is marked successful, the completion broadcast with that id makes the
        // app start an ACTION_VIEW intent with the Android package MIME type, the install prompt.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHost.run(100);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void latestVersionShowsNoDialogAndTheManualCheckSaysSo() throws Exception {
        // The installed app is already the newest the stand-in back end offers.
        PackageInfo info = shadowOf(AppHost.prepare().getPackageManager()).getInternalMutablePackageInfo("com.duowan.dwdp");
        // Set on Robolectric's mutable package info before pastSplash, so the startup version
        // check already sees this code and offers nothing.
        info.versionCode = 11;
        MainActivity activity = pastSplash();
        AppHost.run(2000);
        // No popup has been shown in this sandbox at all, so getLatestPopupWindow returns null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The settings screen is built from the intent MainActivity started; its manual check
        // answers with a toast instead of a dialog.
        MySettingActivity.start(activity);
        Activity settings = Robolectric.buildActivity(MySettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.fl_check_update).performClick();
        AppHost.run(2000);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
