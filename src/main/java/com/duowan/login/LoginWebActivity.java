/*
 * Shows one web page, taken from the url extra, under a toolbar with the title extra;
 * LoginActivity opens it for registration and password recovery. Back steps back through the page
 * history before closing the screen. While customView is set, the Back key and onStop hide it
 * through the chrome client. The WebView's own pause and resume are called by reflection alongside
 * the activity's.
 */
package com.duowan.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoginWebActivity extends StatusBarActivity {

    WebView webView;
    FrameLayout customViewContainer;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    View toolbar;
    private View backButton;
    View closeButton;
    String url;
    private LoginWebChromeClient chromeClient;

    /**
     * Starts without a result; the title may be empty, in which case the toolbar keeps its layout
     * text.
     */
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, LoginWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Removes three named JavaScript interfaces on API 11 and later. It runs after JavaScript is
     * enabled and before any page loads.
     */
    private void getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Delegates to the chrome client's onHideCustomView; it does nothing before onCreate has
     * created the client.
     */
    private void hideCustomView() {
        if (this.chromeClient != null) {
            this.chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Follows the requested orientation, not the current one: fullscreen is cleared for portrait
     * and set for anything else.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_web);

        toolbar = findViewById(R.id.web_toolbar);
        backButton = findViewById(R.id.web_toolbar_back);
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton = findViewById(R.id.web_toolbar_close);
        closeButton.setOnClickListener(new CloseClickListener(this));

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.web_toolbar_title)).setText(title);
        }

        webView = (WebView) findViewById(R.id.web_view);
        customViewContainer = (FrameLayout) findViewById(R.id.web_custom);

        url = getIntent().getStringExtra("url");
        // With no url the screen closes at once, and the return skips all WebView setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        getStatusBarHeight();
        webView.getSettings().setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new LoginWebViewClient(this));
        chromeClient = new LoginWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
    }

    /**
     * Back with a custom view showing is consumed (returns true) after hiding it; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isCustomViewShowing()) {
            this.hideCustomView();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looked up by name on WebView. Any exception is ignored, so a failure only skips
            // pausing the page.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * A custom view left showing is hidden when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.isCustomViewShowing()) {
            this.hideCustomView();
        }
    }
}
