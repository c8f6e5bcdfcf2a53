/*
 * Displays a web page whose address arrives as the "url" intent extra, with a progress bar shown
 * until ProgressWebViewClient hides it. The whole view tree is built in code. The WebView first
 * loads a blank page and has its cache, form data and history cleared before the address is
 * loaded.
 */
package com.yy.android.udbopensdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity {

	public static final String URL = "url";
	ProgressBar progressBar;
	/**
	 * Created during field initialization; it reads progressBar only in page callbacks, which come
	 * after onCreate has assigned it.
	 */
	private ProgressWebViewClient mCusWebViewClient = new ProgressWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linear = new LinearLayout(getApplicationContext());
		linear.setOrientation(LinearLayout.VERTICAL);
		FrameLayout frameLayout = new FrameLayout(getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1;
		frameLayout.setLayoutParams(layoutParams);
		webView = new WebView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressParams);
		frameLayout.addView(webView);
		// Added after the WebView, so the centered bar is drawn on top of it.
		frameLayout.addView(progressBar);
		linear.addView(frameLayout);
		this.setContentView(linear);

		webView.setWebViewClient(mCusWebViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		// Empty HTML is loaded first; then cache, form data and history are cleared, and
		// LOAD_NO_CACHE keeps the requested page from being served from cache.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearFormData();
		webView.clearHistory();

		String url = getIntent().getStringExtra(URL);
		webView.loadUrl(url);
	}

	private WebView webView;

}
