/*
 * Listens for broadcasts announcing that a push service has started and acts on those addressed to
 * this app. onReceive accepts an action whose numeric suffix after the app-dynamic prefix equals
 * this app's key, or the literal action PushLocalBroadcast. It then reacts only to IntentType
 * NewPushServiceStarted, pointing the PushManager singleton at the receiving context and asking it
 * to handle the service.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.PushManager;
import com.yy.pushsvc.ServiceNames;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class AppDynamicReceiver extends BroadcastReceiver {
	
	private static String TAG = "AppDynamicReceiver";
	/**
	 * 处理新启动的推送服务发过来的信息
	 * @param appKey 应用的ID
	 * @param servicePackageName 新启动的服务的包名
	 * @param context 上下文
	 */
	private final void onNewServiceStarted(int appKey, String servicePackageName, Context context){
		Logger.getInstance().log(LogLevel.INFO, "AppDynamicReceiver.onNewServiceStarted appKey=" + appKey + ", pkgName=" + servicePackageName);
		// The context is set before handleService is called, so the manager has it when it handles
		// the service.
		PushManager.getInstance().setContext(context);
		PushManager.getInstance().handleService();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Logger.getInstance().log(LogLevel.INFO, "AppDynamicReceiver.onReceive received msg intent action=" + action);
	    
	    int intentAppID = ServiceNames.parseSuffixInt(action, ServiceNames.getAppDynamicPrefix());
	    int myAppID = AppUtil.getAppKey(context.getApplicationContext());
	    	// Example: with this app's key 12, an action made of the prefix followed by 12 passes.
	    	// A parsed -1 is rejected even when the app's own key is also -1.
	    	if ( (intentAppID != -1 && intentAppID == myAppID) || action.equals("PushLocalBroadcast")){
		    if (intent.hasExtra("IntentType")) {
				String intentType = intent.getStringExtra("IntentType");
				if (intentType != null) {
					Logger.getInstance().log(LogLevel.INFO, "YYPushMsgBroadcastReceiver.onReceive intent type=" + intentType);
					
					if (intentType.equals("NewPushServiceStarted")) {
						int appKey = intent.getIntExtra("AppID", -1);
						String servicePackageName = intent.getStringExtra("AppPackageName");
						
						onNewServiceStarted(appKey, servicePackageName, context);
					}
				}
			}
	    } else {
	    	Logger.getInstance().log(LogLevel.INFO, "AppDynamicReceiver.onReceive intent action" + action + ", intentAppID=" + intentAppID + ", myAppID=" + myAppID);
	    }
	}

}
