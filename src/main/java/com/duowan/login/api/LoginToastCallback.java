package com.duowan.login.api;

import android.widget.Toast;

import duowan.com.sharesdk.ShareCallback;

/**
 * A share-SDK auth callback that shows a short toast on ThirdPartyLoginManager.hostActivity when a
 * third-party login is cancelled or fails; the failure toast includes the error text.
 */
public class LoginToastCallback implements ShareCallback {

	@Override
	public void onAuthCancel() {
		Toast.makeText(ThirdPartyLoginManager.hostActivity, "取消登录", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthToken(String s) {

	}

	@Override
	public void onAuthError(String s) {
		Toast.makeText(ThirdPartyLoginManager.hostActivity, "登录失败：" + s, Toast.LENGTH_SHORT).show();
	}

}
