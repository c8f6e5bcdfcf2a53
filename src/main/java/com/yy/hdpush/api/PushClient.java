package com.yy.hdpush.api;

import android.content.Context;

import com.yy.hdpush.client.HdPushSettings;
import com.yy.hdpush.core.AbstractConfig;
import com.yy.pushsvc.PushManager;
import com.yy.pushsvc.PushPrefs;

/**
 * The app's entry to HdPush: init starts and binds the push service through PushManager; the
 * token the service hands to the app's receiver is read back with getToken.
 */
public class PushClient {
	private static PushClient instance = null;
	private AbstractConfig settings = null;

	public static synchronized PushClient getInstance() {
		if (instance == null) {
			instance = new PushClient();
		}
		return instance;
	}

	public void init(Context context, String appKey, String from, String version) {
		settings = HdPushSettings.getInstance(appKey);
		PushManager.getInstance().init(context.getApplicationContext());
	}

	/**
	 * The push token, or null until the service has sent it.
	 */
	public String getToken() {
		byte[] token = PushPrefs.getInstance().getBlobA();
		return token == null ? null : new String(token);
	}
}
