/*
 * Chrome client for the web fragment's WebView. It logs each permission request at debug level,
 * then leaves it to WebChromeClient's default handling; focus requests also use the default.
 */
package com.duowan.dwdp;

import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

    final WebViewFragment fragment;

    WebViewChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Log.d("PermissionRequest", "url-->" + request.toString());
        super.onPermissionRequest(request);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
