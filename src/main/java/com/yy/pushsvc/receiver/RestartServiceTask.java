/*
 * Runs on its own thread when this app's own package is to host the new push service. It first
 * decodes the app list from the payload, then unbinds and starts the remote service, and polls
 * until HJPushService is no longer running in the old package. Only then does it reset
 * PushManager, restore the token and app manager, and call init. If the old service is still
 * running when the polls run out, PushManager is not reset.
 */
package com.yy.pushsvc.receiver;

import android.content.Context;
import android.util.Log;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.AppManager;
import com.yy.pushsvc.PushManager;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class RestartServiceTask implements Runnable {

    final YYPushMsgBroadcastReceiver receiver;
	final byte[] payload;
    final String token;
    final Context context;
    final String oldPackageName;

    // 20 ms polls, so the wait for the old service ends after 10 s
    private static final int MAX_POLL_COUNT = 500;

    RestartServiceTask(YYPushMsgBroadcastReceiver theReceiver, byte[] content, String theToken, Context theContext, String oldName) {
        receiver = theReceiver;
        payload = content;
        token = theToken;
        context = theContext;
        oldPackageName =oldName;
    }
    
	@Override
	public void run() {
		try {
			byte[] content = payload;
			String usetoken = token;
			AppManager manager = new AppManager();
			Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onRebindRemoteService");
			manager.loadBytes(content);
			manager.logAppInfo();
			// An interrupt during any sleep ends the task and skips the reset and init.
			Thread.sleep(20);
			PushManager.getInstance().unbindRemoteService();
			PushManager.getInstance().startRemoteService(PushManager.getInstance().getAppKey());
			for(int i = 0; i < MAX_POLL_COUNT; i++){
				Thread.sleep(20);
				AppUtil.checkServiceRunning(context.getApplicationContext(), HJPushService.class.getName());
				//check whether the old service is still running
				if(AppUtil.isServiceRunning(context.getApplicationContext(), oldPackageName, HJPushService.class.getName())){
					Log.w("YYPushMsgBroadcastReceiver", "YYPushMsgBroadcastReceiver.onRebindRemoteService i start new service, old service closing");
				}
				else {
					Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onRebindRemoteService i start new service, old service closed");
					PushManager.getInstance().reset();
					// The token and manager are set between reset and init, so init runs with the
					// values carried by the rebind broadcast; the token may be null.
					PushManager.getInstance().setToken(usetoken);
					PushManager.getInstance().setAppManager(manager);
					PushManager.getInstance().init(context.getApplicationContext());
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
