package com.yy.hdpush;

import android.content.Context;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.receiver.YYPushMsgBroadcastReceiver;

/**
 * The app's push receiver (action com.yy.pushsrv.<appKey>): the base class keeps the token for
 * PushClient.getToken.
 */
public class PushMsgReceiver extends YYPushMsgBroadcastReceiver {
	@Override
	public void onMsgReceived(long guid, long msg, byte[] payload, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onMsgReceived msgId=" + msg + ", uid=" + guid);
	}

	@Override
	public void onTokenReceived(byte[] token, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onTokenReceived");
	}

	@Override
	public void onRegPushAppRes(int result, String account, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onRegPushAppRes result=" + result + ", account=" + account);
	}

	@Override
	public void onUnregPushAppRes(int result, String account, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onUnregPushAppRes result=" + result + ", account=" + account);
	}

	@Override
	public void onAuthenticationRes(int result, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onAuthenticationRes result=" + result);
	}
}
