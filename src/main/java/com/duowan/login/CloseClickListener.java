/*
 * A click handler that finishes the login web activity at once, without going through back
 * navigation.
 */
package com.duowan.login;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final LoginWebActivity activity;

	CloseClickListener(LoginWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
