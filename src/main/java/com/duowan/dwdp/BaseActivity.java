/*
 * Base for the app's activities that tints the status bar on KitKat and later, tracks whether the
 * activity is resumed, and reports pause and resume to StatisticsAgent. On KitKat and later,
 * onStart calls ensureStatusBarTint. That sets a translucent status bar using the colour from
 * getStatusBarColor, which subclasses can override. It then pads the content root down and, for a
 * positive resource, adds a coloured strip the height of the status bar. The statusBarTintEnabled
 * flag limits this setup to the first onStart. The strip is hidden in landscape and shown again in
 * portrait.
 */
package com.duowan.dwdp;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.hiidostatis.api.ReportPolicy;
import com.yy.hiidostatis.api.StatisticsAgent;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity {

    /**
     * Passed to StatisticsAgent on every pause.
     */
    public static final ReportPolicy statReportPolicy = ReportPolicy.REPORT_ON_FUTURE_RESUME;
    private View statusBarView;
    private boolean statusBarTintEnabled;

    /**
     * Reads the pixel height of the system status bar by reflecting on the internal
     * com.android.internal.R$dimen class. On any exception it prints the trace and returns 0, so
     * callers then pad by -10 and create a zero-height strip.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = this.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On KitKat and later, a positive resId pads the content root and adds a coloured strip on the
     * first call, and on later calls only recolours the existing strip. A resId of 0 only pads.
     * Negative values only set the flag and the translucent-status window flag.
     */
    public void setStatusBarColor(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.statusBarTintEnabled = true;
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentRoot = this.getContentRoot();
            int statusBarHeight = getStatusBarHeight();
            if (resId > 0) {
                if (this.statusBarView != null) {
                    this.statusBarView.setBackgroundResource(resId);
                } else {
                    // Adds the status bar height less 10 px to the existing top padding. For
                    // example, a 75 px bar on a root with 0 top padding gets 65 px.
                    contentRoot.setPadding(contentRoot.getPaddingLeft(), contentRoot.getPaddingTop() + statusBarHeight - 10, contentRoot.getPaddingRight(), contentRoot.getPaddingBottom());
                    contentRoot.setFitsSystemWindows(true);
                    statusBarView = new View(this);
                    statusBarView.setBackgroundResource(resId);
                    // The content frame, not the whole decor view; the strip is added after the
                    // content root, so it is drawn over the top of it with height statusBarHeight.
                    ViewGroup decorView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    decorView.addView(statusBarView, lp);
                }
            } else if (resId == 0) {
                if (contentRoot != null) {
                    contentRoot.setPadding(contentRoot.getPaddingLeft(), statusBarHeight + contentRoot.getPaddingTop() - 10, contentRoot.getPaddingRight(), contentRoot.getPaddingBottom());
                    contentRoot.setFitsSystemWindows(true);
                }
            }
        }
    }

    /**
     * True between onResume and onPause, read through isResumedState.
     */
    private boolean resumed;

    protected boolean isResumedState() {
        return resumed;
    }

    @SuppressLint("NewApi")
    public boolean isActivityDestroyed() {
        // Below API 17 this falls back to isFinishing. From API 17 the isDestroyed result replaces
        // it.
        boolean result = this.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = this.isDestroyed();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but the tint is applied only while statusBarTintEnabled is false.
        // That flag is set only on KitKat and later, so older devices re-enter setStatusBarColor
        // each time, where the call does nothing.
        ensureStatusBarTint();
    }

    public void ensureStatusBarTint() {
        if (!this.statusBarTintEnabled) {
            setStatusBarColor(getStatusBarColor());
        }
    }

    /**
     * Subclasses override this to choose the tint. Returning 0 pads without adding a strip.
     */
    public int getStatusBarColor() {
        return R.color.title_bar_bg;
    }

    /**
     * Returns the first child of the android.R.id.content frame, which is the view set by
     * setContentView, cast to ViewGroup.
     */
    public ViewGroup getContentRoot() {
        ViewGroup windowContainer = (ViewGroup) ((ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content));
        ViewGroup currentView = (ViewGroup)windowContainer.getChildAt(0);
        return currentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the strip's visibility changes; the padding added to the content root stays in both
        // orientations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (statusBarView != null) {
                statusBarView.setVisibility(View.GONE);
            }
        } else {
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.getInstance().onPause(this, statReportPolicy);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resumed flag is set after the statistics call, and in onPause it is cleared after
        // it.
        StatisticsAgent.getInstance().onResume(0L, this);
        resumed = true;
    }

}
