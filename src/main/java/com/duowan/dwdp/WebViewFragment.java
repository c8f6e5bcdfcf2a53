/*
 * Hosts one WebView that shows the page named by the "url" argument, read on attach and loaded
 * once the view exists. The WebView gets this file's chrome and page clients, and settings that
 * enable script, DOM storage, caching, file access and third-party cookies.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private String url;

    private void initWebView(View v) {
        webView = (WebView) v.findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        // Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
        // until content paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));// 设置背景色
        webView.getSettings().setDomStorageEnabled(true);

        // The third-party cookie setter exists only from Lollipop on, so earlier versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Appends a fixed app marker to the default user agent, so pages and servers can tell
        // requests from this app apart.
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent + " dpapp-android";
        webView.getSettings().setUserAgentString(userAgent);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // With overview mode, a wide viewport lays pages out at their declared width and loads
        // them zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is configured here, before the later onViewCreated loads the url.
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        initWebView(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.loadUrl(url);
    }
}
