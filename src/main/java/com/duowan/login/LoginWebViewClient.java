/*
 * Takes over every URL load in the login web page instead of leaving it to the WebView. Reaching
 * the login-success URL finishes the activity. Any other URL is loaded in the activity's WebView,
 * and the close button is shown once the URL differs from the activity's starting url.
 */
package com.duowan.login;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

	final LoginWebActivity activity;

	LoginWebViewClient(LoginWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (LoginManager.isLoginSuccessUrl(url)) {
				activity.finish();
			} else {
				// 离开初始页面时显示关闭按钮
				if (!activity.url.equals(url)) {
					activity.closeButton.setVisibility(View.VISIBLE);
				}
				activity.webView.loadUrl(url);
			}
		}
		// Returning true for every URL, empty or null included, marks it as handled, so the
		// WebView itself loads nothing.
		return true;
	}

}
