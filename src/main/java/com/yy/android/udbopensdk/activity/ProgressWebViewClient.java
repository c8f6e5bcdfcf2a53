/*
 * Hides the owning WebViewActivity's progress bar when a page finishes loading, using a flag
 * shared between the resource and finish callbacks.
 */
package com.yy.android.udbopensdk.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	ProgressWebViewClient(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	private boolean resourceLoaded = false;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		resourceLoaded = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The bar is hidden only if onLoadResource fired since the last hide; the flag is reset so
		// that the next finish needs fresh resource loads.
		if (resourceLoaded) {
			resourceLoaded = false;
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
