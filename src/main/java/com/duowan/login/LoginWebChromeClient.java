/*
 * Lets the web login page replace the toolbar and WebView with a custom view, and restores them
 * when that view is hidden. State lives in the activity's customView and customViewCallback
 * fields, which are set while a custom view is shown; onHideCustomView relies on customView to
 * decide whether there is anything to undo.
 */
package com.duowan.login;

import android.view.View;
import android.webkit.WebChromeClient;

class LoginWebChromeClient extends WebChromeClient {
    final LoginWebActivity activity;

    LoginWebChromeClient(LoginWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is kept. An earlier one is hidden first, so its callback is told
        // and it leaves the container before the new one is added.
        if (activity.customView != null) {
            onHideCustomView();
        }

        activity.customView = view;
        activity.toolbar.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
        activity.customViewContainer.setVisibility(View.VISIBLE);
        activity.customViewContainer.addView(view);
        activity.customViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // With no custom view shown there is no callback to notify, so repeated hide calls do
        // nothing.
        if (activity.customView == null) {
            return;
        }

        activity.toolbar.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.customViewContainer.setVisibility(View.GONE);

        // Remove the custom view from its container.
        activity.customViewContainer.removeView(activity.customView);
        // Tells the WebView its custom view is gone. customView is nulled last so the guard above
        // and the check in onShowCustomView both see the hidden state.
        activity.customViewCallback.onCustomViewHidden();

        activity.customView = null;
    }
}
