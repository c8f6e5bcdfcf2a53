/*
 * A click handler that sends a tap to the login web activity's onBackPressed, so the tap acts like
 * pressing back.
 */
package com.duowan.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final LoginWebActivity activity;

	BackClickListener(LoginWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
