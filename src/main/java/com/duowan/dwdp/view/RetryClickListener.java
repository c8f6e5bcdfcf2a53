/*
 * Click handler. If the LoadDataStateView has a retry listener, it sets the view's state to 1 and
 * then calls onRetry; otherwise the click does nothing.
 */
package com.duowan.dwdp.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final LoadDataStateView stateView;

	RetryClickListener(LoadDataStateView LoadDataStateView) {
		this.stateView = LoadDataStateView;
	}

	@Override
	public void onClick(View v) {
		if (this.stateView.retryListener != null) {
			this.stateView.setState(1);
			this.stateView.retryListener.onRetry();
		}
	}

}
