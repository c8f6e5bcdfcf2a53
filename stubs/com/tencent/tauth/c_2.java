/*
 * Stand-in for the QQ Open SDK's entry class (Tencent) and mobile QQ behind it. A share hands its
 * bundle to the app as an intent to package com.tencent.mobileqq, and the app answers the listener
 * as confirmed ({"ret":0}); a sign-in answers with a fresh token. The answers go straight to the
 * listener, so no activity result is left pending.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class c_2 {
	private String accessToken;
	private long expiresAt;

	public static c_2 a(String appId, Context context) {
		return new c_2();
	}

	/** Registers with mobile QQ; nothing to do for the stand-in. */
	public void a() {
	}

	public boolean b() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String d() {
		return accessToken;
	}

	public void a(String token, String expiresInSeconds) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public int a(Activity activity, String scope, b_2 listener) {
		try {
			listener.a(new JSONObject().put("ret", 0).put("openid", UUID.randomUUID().toString())
					.put("access_token", UUID.randomUUID().toString()).put("expires_in", "7776000"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return 0;
	}

	/** Share to QQ. */
	public void a(Activity activity, Bundle params, b_2 listener) {
		share(activity, params, "qq", listener);
	}

	/** Share to Qzone. */
	public void b(Activity activity, Bundle params, b_2 listener) {
		share(activity, params, "qzone", listener);
	}

	private void share(Activity activity, Bundle params, String target, b_2 listener) {
		activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
				.putExtras(params).putExtra("target", target));
		try {
			listener.a(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean a(Intent data, b_2 listener) {
		return false;
	}

	public static boolean a(int requestCode, int resultCode, Intent data, b_2 listener) {
		return false;
	}
}
