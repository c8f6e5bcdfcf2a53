/*
 * Receives broadcasts addressed to the running push service and forwards them to the HJPushService
 * set through setPushService. onReceive accepts only actions whose suffix after the push-service
 * prefix equals this app's key. It then checks two independent extras on the same intent.
 * IntentType GetNetworkAccessRes carries a serialized NetworkAccess that is decoded and passed to
 * updateAppSetting, and PushBroadcastType reports either a clicked notification or a message an
 * app has received.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.ServiceNames;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccess;

public class PushServiceBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Null until setPushService is called; until then onGetNetworkAccessRes only logs a warning.
	 */
	private HJPushService pushService = null;
	
	/**
	 * 处理获取网络访问相关信息的回复
	 * @param appKey 应用的ID
	 * @param appPkgName 应用的包名
	 * @param access 应用要使用的网络设置
	 */
	private final void onGetNetworkAccessRes(int appKey, String appPkgName, NetworkAccess access){
		if(pushService == null){
			Log.w("PushServiceBroadcastReceiver", "PushServiceBroadcastReceiver.onGetNetworkAccessRes mPushService == null");
		} else{
			Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onGetNetworkAccessRes appKey=" + appKey + ", appPkgName=" + appPkgName + ", net access=" + access.toString());						 
			pushService.updateAppSetting(appKey, appPkgName, access);
		}
	}
	
	public void setPushService(HJPushService service) {
		this.pushService = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.getInstance().log(LogLevel.INFO,  "PushServiceBroadcastReceiver  received msg");
		
		String action = intent.getAction();
	    
	    int intentAppID = ServiceNames.parseSuffixInt(action, ServiceNames.getPushServicePrefix());
	    int myAppID = AppUtil.getAppKey(context.getApplicationContext());
	    // Both IDs must differ from -1, so an app whose own key reads as -1 accepts nothing.
	    if (intentAppID != -1 && myAppID != -1 && intentAppID == myAppID) {
	    	if(intent.hasExtra("IntentType")) {
	    		String type = intent.getStringExtra("IntentType");
	    		if(type != null) {
	    			Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onReceive intent type=" + type);
	    			
	    			if(type.equals("GetNetworkAccessRes")) {
	    				int appID = intent.getIntExtra("AppID", -1);
						String appPkgName = intent.getStringExtra("AppPackageName");
						byte[] accessBytes = intent.getByteArrayExtra("NetworkAccess");
						// A missing app ID, package name or byte array drops the reply without
						// decoding it.
						if(appID != -1 && appPkgName != null && accessBytes != null) {
							NetworkAccess access = new NetworkAccess();
							access.loadBytes(accessBytes);
							
							onGetNetworkAccessRes(appID, appPkgName, access);
						}
	    			}
	    		}
	    	}
	    	
	    	// Read even when the IntentType branch above has run, so one intent can carry both
	    	// kinds of extra.
	    	String broadcastType = intent.getStringExtra("PushBroadcastType");
			if (broadcastType != null) {
				Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onReceive intent type=" + broadcastType);

				if (broadcastType.equals("ClickedNotificationMsgID")) {
					// A MsgID of -1, the default when the extra is missing, is ignored.
					long clickedMsgID = intent.getLongExtra("MsgID", -1);
					if (clickedMsgID != -1) {
						this.pushService.onClickNotification(clickedMsgID);
					}
				} else if(broadcastType.equals("AppMsgReceived")){
					long appReceivedMsgID = intent.getLongExtra("MsgID", -1);
					
					if (appReceivedMsgID != -1){
						Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onReceive on app received msgID=" + appReceivedMsgID);
						this.pushService.onAppReceivedMsg(appReceivedMsgID);
					} else {
						Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onReceive on app received failed");
					}
				}
			}
	    }
	    else {
	    	Logger.getInstance().log(LogLevel.INFO, "PushServiceBroadcastReceiver.onReceive intentAppID=" + intentAppID + ", myAppID=" + myAppID);
	    }
	}
}
