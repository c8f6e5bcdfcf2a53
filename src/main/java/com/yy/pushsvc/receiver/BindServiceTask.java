/*
 * Runs on its own thread to hand this app over to a push service hosted in another package. It
 * unbinds, starts the remote service with the app key, then polls until HJPushService is running
 * in the new package. Only then does it reset and re-initialise PushManager; if the service never
 * appears within the poll limit, the reset and init are skipped.
 */
package com.yy.pushsvc.receiver;

import android.content.Context;
import android.util.Log;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.PushManager;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class BindServiceTask implements Runnable {

    final YYPushMsgBroadcastReceiver receiver;
    final String newPackageName;
    final Context context;

    /**
     * 200 polls at 50 ms each cap the wait at about 10 s.
     */
    private static final int MAX_POLL_COUNT = 200;

    BindServiceTask(YYPushMsgBroadcastReceiver theReceiver, String packageName, Context theContext) {
        receiver = theReceiver;
        newPackageName = packageName;
        context = theContext;
    }
    
	@Override
	public void run() {
		try {
			String packageName = newPackageName;
			Thread.sleep(20);
			PushManager.getInstance().unbindRemoteService();
			PushManager.getInstance().startRemoteService(PushManager.getInstance().getAppKey());
			for(int i = 0; i < MAX_POLL_COUNT; i++){
				Thread.sleep(50);
				AppUtil.checkServiceRunning(context.getApplicationContext(), HJPushService.class.getName());
				//check if the new service has actually started
				if(AppUtil.isServiceRunning(context.getApplicationContext(), packageName, HJPushService.class.getName())){
					Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onRebindRemoteService i bind new service, new service started");
					// reset runs before init, so PushManager starts over against the newly running
					// service.
					PushManager.getInstance().reset();
					PushManager.getInstance().init(context.getApplicationContext());
					break;
				}
				else {
					Log.w("YYPushMsgBroadcastReceiver", "YYPushMsgBroadcastReceiver.onRebindRemoteService i bind new service, new service is starting");
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
