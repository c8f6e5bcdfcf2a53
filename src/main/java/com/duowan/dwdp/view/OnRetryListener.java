/*
 * Callback that RetryClickListener calls when its view is clicked.
 */
package com.duowan.dwdp.view;

public interface OnRetryListener {
	void onRetry();
}
