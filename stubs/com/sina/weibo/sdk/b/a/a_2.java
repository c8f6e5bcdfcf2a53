/*
 * Stand-in for the Weibo SDK's single sign-on (SsoHandler) and the Weibo app behind it. a(listener)
 * authorizes: the app confirms at once with a fresh token valid for 30 days, or reports an error
 * when no app key is given. a(int, int, Intent) has no pending result to read.
 */
package com.sina.weibo.sdk.b.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.b.c_2;

import java.util.UUID;

public class a_2 {
	private final com.sina.weibo.sdk.b.a_2 authInfo;

	public a_2(Activity activity, com.sina.weibo.sdk.b.a_2 authInfo) {
		this.authInfo = authInfo;
	}

	public void a(c_2 listener) {
		if (TextUtils.isEmpty(authInfo.appKey)) {
			listener.a(new com.sina.weibo.sdk.d.c_2("appKey is empty"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", UUID.randomUUID().toString());
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("refresh_token", UUID.randomUUID().toString());
		values.putString("expires_in", "2592000");
		listener.a(values);
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
