/*
 * Relays control broadcasts to a ServiceWatcher set through setWatcher. The shared watcher action
 * with IntentType StartNewPushService passes the sender's AppID, or -1 if it is absent, to
 * onAppKeyNotified. Any other action must carry this app's key, as parsed by
 * parseDynamicReceiverId, and with IntentType StopWatcher it makes the watcher stop itself.
 * Without a watcher, both paths do nothing beyond logging.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.ServiceNames;
import com.yy.pushsvc.ServiceWatcher;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class WatcherDynamicReceiver extends BroadcastReceiver {
	private ServiceWatcher watcher = null;// 为了在接收器中调用监视器ServiceWatcher的功能函数
    /**
     * Does nothing apart from the log when no watcher has been set.
     */
    private void stopWatcher() {
		Logger.getInstance().log(LogLevel.INFO, "WatcherDynamicReceiver.onStopWatcher stop watcher");
		if(null != watcher){
			watcher.stopSelf();
		}
	}
	public void setWatcher(ServiceWatcher mWatcher){
    	watcher = mWatcher;
    }
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ( intent == null ){
			Logger.getInstance().log(LogLevel.INFO,  "WatcherDynamicReceiver.onReceive intent==null");
			return;
		}
			
		Logger.getInstance().log(LogLevel.INFO,  "WatcherDynamicReceiver.onReceive");
		
		String action = intent.getAction();
		if( action.equals(ServiceNames.getSvcWatcherAction())){
			Logger.getInstance().log(LogLevel.INFO,  "WatcherDynamicReceiver.onReceive get normal broadcast");
			String intentType = intent.getStringExtra("IntentType");
			// Comparing from the literal side tolerates a missing IntentType.
			if("StartNewPushService".equals(intentType) && watcher != null){
				int appKey = intent.getIntExtra("AppID", -1);
				watcher.onAppKeyNotified(appKey);
			}
		}
		else
		{
			int appID = ServiceNames.parseDynamicReceiverId(action);
			int myAppID = AppUtil.getAppKey(context.getApplicationContext());
			// A parsed -1 is rejected even if this app's key is also -1.
			if (appID != -1 && myAppID != -1 && appID == myAppID) {
				String intentType = intent.getStringExtra("IntentType");
				if ( intentType != null ) {
					if ( intentType.equals("StopWatcher") ){
						stopWatcher();
					}
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.INFO,  "WatcherDynamicReceiver.onReceive invalid appID=" + appID + ", while my appID=" + myAppID);
			}
		}
	}

}
