/*
 * Base activity that gives subclasses a colored status bar. On API 19 or later it sets a window
 * flag, pushes the content down by the bar's height and adds a colored view of that height to the
 * content frame. onStart applies the default color, and after the first successful call it stops
 * reapplying it because statusBarTinted is set. The bar height is read through reflection.
 */
package com.duowan.login;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarActivity extends android.support.v4.app.FragmentActivity
{
    /**
     * Set by the first setStatusBarBackground call on API 19 or later. From then on
     * applyDefaultStatusBar does nothing.
     */
    private boolean statusBarTinted;
    private View statusBarView;

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. Any failure prints
     * the stack trace and returns 0.
     */
    private int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        java.lang.reflect.Field field;
        int x;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public void setStatusBarBackground(int color)
    {
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarTinted = true;
            getWindow().addFlags(67108864);

            ViewGroup contentGroup = getContentGroup();
            int statusBarHeight = getStatusBarHeight();
            // A positive value is a color resource ID. On the first such call the padding and the
            // bar view are added; later calls only change the bar view's background.
            if (color > 0) {
                if (statusBarView != null) {
                    statusBarView.setBackgroundResource(color);
                } else {
                    // The top padding grows by the bar height minus 10; for example, a 72 px bar
                    // adds 62 px. When the height lookup returned 0, the padding shrinks by 10
                    // instead.
                    contentGroup
                            .setPadding(contentGroup.getPaddingLeft(), contentGroup
                                            .getPaddingTop() + statusBarHeight - 10,
                                    contentGroup.getPaddingRight(), contentGroup
                                            .getPaddingBottom());
                    statusBarView = new View(this);
                    statusBarView.setBackgroundResource(color);

                    // The bar view is added to the content frame after its first child, at the top
                    // with the bar's height and the full width.
                    ViewGroup decorContent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
                            -1 /*ViewGroup.LayoutParams.MATCH_PARENT*/, statusBarHeight);
                    decorContent.addView(statusBarView, lp);
                }
            } else if (color == 0) {
                if(contentGroup != null) {
                    contentGroup.setPadding(contentGroup.getPaddingLeft(), statusBarHeight + contentGroup
                                    .getPaddingTop() - 10,
                                    contentGroup.getPaddingRight(),
                                    contentGroup.getPaddingBottom());
                }
            }
        }

    }


    public int getDefaultStatusBarColor()
    {
        return ColorRes.login_title_bar_bg;
    }


    public void applyDefaultStatusBar()
    {
        if (!statusBarTinted) {
            setStatusBarBackground(getDefaultStatusBarColor());
        }
    }


    public ViewGroup getContentGroup()
    {
        // Returns the first child of the decor view's container with this ID. getChildAt gives
        // null if that container has no children.
        return (ViewGroup)((ViewGroup)getWindow().getDecorView().findViewById(16908290)).getChildAt(0);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, but on API 19 or later statusBarTinted limits the effect to the
        // first time.
        applyDefaultStatusBar();
    }
}
