/*
 * Base activity for the share screens that draws a colored strip behind a translucent status bar
 * and routes activity results and new intents to ShareHelper. onStart calls applyStatusBarTint,
 * which runs setStatusBarBackground at most once per instance because it sets statusBarTinted.
 * Subclasses choose the strip color by overriding getBackgroundRes. Request codes 10103, 10104 and
 * 11101 go to the QQ handlers, and every other result goes to the Weibo handler.
 */
package duowan.com.sharesdk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class BaseShareActivity extends android.support.v4.app.FragmentActivity {
    private boolean statusBarTinted;
    private View statusBarView;

    /**
     * Reads the status_bar_height field of the platform's internal dimen class by reflection and
     * converts it to pixels; any failure is printed and the method returns 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // 获得状态栏高度
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public void setStatusBarBackground(int resId) {
        // Below API 19 nothing changes, and statusBarTinted stays false, so applyStatusBarTint
        // tries again on every onStart.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarTinted = true;
            // FLAG_TRANSLUCENT_STATUS
            getWindow().addFlags(67108864);

            ViewGroup viewContent = getContentView();
            int height = getStatusBarHeight();
            if (resId > 0) {
                if (statusBarView != null) {
                    statusBarView.setBackgroundResource(resId);
                } else {
                    // Only the first call with a positive resId pushes the content down, by the
                    // status bar height minus 10 pixels (a 75 px bar adds 65 px of top padding),
                    // and adds the strip view; later calls only recolor the existing strip.
                    viewContent.setPadding(viewContent.getPaddingLeft(), viewContent.getPaddingTop() + height - 10,
                            viewContent.getPaddingRight(), viewContent.getPaddingBottom());
                    statusBarView = new View(this);
                    statusBarView.setBackgroundResource(resId);

                    ViewGroup androidContent = (ViewGroup) getWindow().getDecorView().findViewById(
                            android.R.id.content);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    androidContent.addView(statusBarView, params);
                }
            } else if (resId == 0) {
                if (viewContent != null) {
                    viewContent.setPadding(viewContent.getPaddingLeft(), height + viewContent.getPaddingTop() - 10,
                            viewContent.getPaddingRight(), viewContent.getPaddingBottom());
                }
            }
        }
    }

    public int getBackgroundRes() {
        return ColorRes.share_bg;
    }

    public void applyStatusBarTint() {
        if (!statusBarTinted) {
            int resId = getBackgroundRes();
            setStatusBarBackground(resId);
        }
    }

    /**
     * Returns the first child of the window's content frame, which is the root of the layout given
     * to setContentView.
     */
    public ViewGroup getContentView() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        return (ViewGroup) rootView.getChildAt(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10104) {
            ShareHelper.handleQqActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            ShareHelper.handleQqActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 11101) {
            ShareHelper.handleQqIntent(data);
        } else {
            ShareHelper.handleWeiboActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo hands its share reply back through a new intent to this activity.
        ShareHelper.handleWeiboIntent(intent, new WeiboShareResponse());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        applyStatusBarTint();
    }
}
