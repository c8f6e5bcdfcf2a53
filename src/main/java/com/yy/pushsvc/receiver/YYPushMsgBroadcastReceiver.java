/*
 * Base receiver that apps subclass to get push events through the abstract callbacks. onReceive is
 * final: it accepts only actions whose parsed app key equals this app's key, then checks each
 * extra in turn, so one intent can fire several callbacks. A message payload is acknowledged to
 * the sending push service before onMsgReceived runs, and a token is stored in PushPrefs before
 * onTokenReceived runs. A RebindRemoteService request starts a background task that hands
 * PushManager over to a restarted or newly bound service.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.AppManager;
import com.yy.pushsvc.PushManager;
import com.yy.pushsvc.PushPrefs;
import com.yy.pushsvc.ServiceNames;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

/**
 * 
 * 推送客户端消息广播接收器，客户端要接收广播的话，必须实现该类
 * 
 */
public abstract class YYPushMsgBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 当接收到消息的回调函数
	 * 
	 * @param guid
	 *            消息附带的uid
	 * @param msg
	 *            消息的ID
	 * @param payload
	 *            消息内容
	 * @param context
	 *            上下文对象
	 */
	public abstract void onMsgReceived(long guid, long msg, byte[] payload, Context context);
	
	public abstract void onTokenReceived(byte[] token, Context context);
	
	/**
	 * Invoked with the RegPushAppRes value and the account extra, which may be null.
	 */
	public abstract void onRegPushAppRes(int result, String account, Context context);

	public abstract void onUnregPushAppRes(int result, String account, Context context);

	public abstract void onAuthenticationRes(int result, Context context);
	
	/**
	 * Sends nothing when the message ID or the service app key is zero or negative, which covers
	 * the defaults 0 and -1 that onReceive uses for missing extras. The action is the push-service
	 * prefix plus the service's key, which PushServiceBroadcastReceiver parses back. Delivery is
	 * limited to the service package when its name is known.
	 */
	private final void sendMsgReceivedToPushService(Context context, long msgID,
			int svcAppKey, String svcPkgName) {
		Logger.getInstance().log(LogLevel.INFO, "YYPushMsgBroadcastReceiver.sendMsgReceivedToPushService msg=" + msgID + ", svc app key=" + svcAppKey + ", svc pkg name=" + svcPkgName);
		if (msgID > 0 && svcAppKey > 0) {
			Intent intent = new Intent();
			if (svcPkgName != null) {
				intent.setPackage(svcPkgName);
			}
			intent.putExtra("PushBroadcastType", "AppMsgReceived");
			intent.putExtra("MsgID", msgID);
			intent.setAction(ServiceNames.getPushServicePrefix() + svcAppKey);

			context.getApplicationContext().sendBroadcast(intent);

			PushManager.getInstance().notifyMsgReceived(msgID);
		}
	}
	
	private final void onRebindRemoteService(String packageName, String oldPkgName, int newVersion, byte[] payload, String token, Context context){
		// The token is logged only as null or masked.
		Logger.getInstance().log(LogLevel.INFO, "YYPushMsgBroadcastReceiver.onRebindRemoteService newServicePackageName=" + packageName + ", oldServicePackageName=" + oldPkgName + ", version=" + newVersion + ", token=" + (token == null ? "null" : "***"));
		// Example: if this app's package is the new host, it starts the service itself and waits
		// for the old package's service to close. Otherwise it waits for the other package's
		// service to come up and rebinds to it.
		if ( packageName.compareTo(context.getPackageName()) == 0 ){
			Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onRebindRemoteService restart remote service");
			//I would start the new service
			Thread task=new Thread(new RestartServiceTask(this, payload, token, context, oldPkgName));
			task.start();
		}
		else{
			Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onRebindRemoteService rebind remote service");
			Thread task=new Thread(new BindServiceTask(this, packageName, context));
			task.start();
		}
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.getInstance().log(LogLevel.INFO,  "received msg in customized broadcast receiver.");
		
		Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver  received msg");

		String action = intent.getAction();
		
		Logger.getInstance().log(LogLevel.INFO, "YYPushMsgBroadcastReceiver receive intent action=" + action);
		
		int intentAppID = ServiceNames.parseAppKey(action);
		int myAppID = AppUtil.getAppKey(context.getApplicationContext());
		
		// A parsed -1 never matches, even if this app's key is also -1.
		if (intentAppID != -1 && intentAppID == myAppID) {
			if (intent.hasExtra("payload")) {
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contens payload.");
				
				long guid = intent.getLongExtra("uid", 0);
				
				int svcAppKey = intent.getIntExtra("AppID", -1);
				String svcPkgName = intent.getStringExtra("PushServicePkgName");
				
				// The acknowledgement goes out before the subclass callback, so it is sent even if
				// onMsgReceived throws.
				sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0),
						svcAppKey, svcPkgName);

				onMsgReceived(guid, intent.getLongExtra("MsgID", 0),
						intent.getByteArrayExtra("payload"), context);
			}
			
			if(intent.hasExtra("token")){
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contains token.");
				byte[] token = intent.getByteArrayExtra("token");
				// Stored before the callback, so the saved token is already current when the
				// subclass runs.
				PushPrefs.getInstance().setBlobA(token);
				onTokenReceived(token, context);
			}

			if (intent.hasExtra("RegPushAppRes")) {
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contains reg push app res.");
				
				onRegPushAppRes(intent.getIntExtra("RegPushAppRes", -1), intent.getStringExtra("account"), context);
			}
			
			if (intent.hasExtra("UnregPushAppRes")) {
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contains unreg push app res.");
				
				onUnregPushAppRes(intent.getIntExtra("UnregPushAppRes", -1),  intent.getStringExtra("account"), context);
			}
			
			if (intent.hasExtra("AuthenticationRes")) {
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contains authentication push app res.");
				
				onAuthenticationRes(intent.getIntExtra("AuthenticationRes", -1), context);
			}
			
			if (intent.hasExtra("com.yy.pushsvc.PushAppManager")){
				Logger.getInstance().log(LogLevel.INFO,  "YYPushMsgBroadcastReceiver.onReceive intent contains authentication push app res.");
				
				byte[] content = intent.getByteArrayExtra("com.yy.pushsvc.PushAppManager");
				if(content != null){
					AppManager manager = new AppManager();
					manager.loadBytes(content);
				}
			}
			if (intent.hasExtra("IntentType")) {
				String intentType = intent.getStringExtra("IntentType");
				if (intentType != null) {
					Logger.getInstance().log(LogLevel.INFO, "YYPushMsgBroadcastReceiver.onReceive intent type=" + intentType);
					
					if (intentType.equals("RebindRemoteService")) {
						String packageName = intent.getStringExtra("NewServicePackageName");
						String oldPkgName = intent.getStringExtra("OldServicePackageName");
						int newVersion = intent.getIntExtra("AppVersion", -1);
						
						byte[] content = intent.getByteArrayExtra("com.yy.pushsvc.PushAppManager");
						String token = intent.getStringExtra("token");
						// The token may be null; the other three values are required, and a
						// missing one only logs a warning.
						if(content != null && packageName != null && oldPkgName != null && newVersion != -1){
							onRebindRemoteService(packageName, oldPkgName, newVersion, content, token, context);
						} else{
							Logger.getInstance().log(LogLevel.WARN, "YYPushMsgBroadcastReceiver.onReceive get local broadcast packageName=" + packageName + ", newServiceVersion=" + newVersion);
						}
					}
				}
			}
		} else {
			Logger.getInstance().log(LogLevel.WARN, "YYPushMsgBroadcastReceiver.onReceive intent action" + action + ", intentAppID=" + intentAppID
					+ ", myAppID=" + myAppID);
		}
	}
}
