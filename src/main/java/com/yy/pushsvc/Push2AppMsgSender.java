/*
 * Turns push service events into Intents for client apps. Authentication, register and unregister
 * results and tokens go to an action built from the app key, custom payloads go through the base
 * sender's safe path, and notifications appear in the status bar. notifyNetworkAccess starts the
 * ServiceWatcher in each known app that lacks network access and is not excluded by the caller.
 * The constructor caches the NotificationManager and one PendingIntent that every notification
 * shares, and notificationId grows with each notification shown.
 */
package com.yy.pushsvc;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccess2;
import com.yy.pushsvc.network.NetworkAccessUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Push2AppMsgSender extends BaseBroadcastSender {
	private NotificationManager notificationManager = null;
	/**
	 * Starts at 1 and is incremented after each notify call, so each new notification gets its own
	 * id instead of replacing the last one.
	 */
	private int notificationId = 1;

	/**
	 * Built once in the constructor; FLAG_CANCEL_CURRENT cancels any matching PendingIntent before
	 * creating this one.
	 */
	private PendingIntent contentIntent = null;
	private HJPushService service = null;
	private Set<ComponentName> watcherComponents = new TreeSet<ComponentName>();

	private static String senderTag = "Push2AppMsgSender";

	public Push2AppMsgSender( HJPushService s, AppManager appMgr ) {
		super(s, appMgr);

		service = s;

		// context is inherited from the base sender, which the super call sets up, so this lookup
		// must come after it.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(ServiceNames.getPushMsgAction());
		contentIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private Intent buildIntent( int appKey ) {
		// The target action is derived from the app key by ServiceNames, so each app receives only
		// intents built for its own key.
		String targetAction = ServiceNames.buildAppPackageName(appKey);
		Intent intent = new Intent(targetAction);
		return intent;
	}

	/**
	 * 发送“是否认证成功”的广播
	 * 
	 * @param appKey
	 * @param r
	 *            认证结果
	 */
	public void sendAuthenticationRes( int appKey, int r ) {

		Logger.getInstance().log(LogLevel.INFO,
				"Push2AppMsgSender doAppAuthenticationRes res=" + r);

		Intent intent = buildIntent(appKey);
		intent.putExtra("AuthenticationRes", r);
		sendBroadcastToApp(appKey, intent);
	}

	public void sendCustomMsg( int appKey, long uid, long msgId,
			byte[] payload ) {
		Intent intent = new Intent();
		intent.putExtra("payload", payload);
		intent.putExtra("uid", uid);
		intent.putExtra("MsgID", msgId);
		// AppID carries this service's own app key, while the target appKey is passed separately
		// to sendBroadcastToAppSafely together with the action name.
		intent.putExtra("AppID", AppUtil.getAppKey(service));
		intent.putExtra("PushServicePkgName", context.getApplicationContext()
				.getPackageName());
		Logger.getInstance().log(LogLevel.INFO,
				"Push2AppMsgSender.sendCustomMsgSafely send broadcast to "
						+ appKey);
		sendBroadcastToAppSafely(appKey, "PushCustomMessage", intent);
	}

	public void sendNewServiceStarted( int appKey, String pkgName ) {
		Logger.getInstance().log(
				LogLevel.INFO,
				"Push2AppMsgSender newPushServiceStarted appKey=" + appKey
						+ ", pkg name=" + pkgName);
		// Sent through context.sendBroadcast to any receiver of this action; unlike the other
		// results, AppID here is the given appKey.
		Intent intent = new Intent("PushLocalBroadcast");
		intent.putExtra("IntentType", "NewPushServiceStarted");

		intent.putExtra("AppID", appKey);
		intent.putExtra("AppPackageName", pkgName);
		context.sendBroadcast(intent);
	}

	/**
	 * 向app发注册返回
	 * 
	 * @param appKey
	 * @param account
	 * 
	 * @param r
	 */
	public void sendRegPushAppRes( int appKey, String account, int r ) {

		Intent intent = buildIntent(appKey);
		intent.putExtra("RegPushAppRes", r);
		intent.putExtra("account", account);
		sendBroadcastToApp(appKey, intent);
		Logger.getInstance().log(LogLevel.INFO,
				"Push2AppMsgSender sendRegPushAppRes res=" + r);

	}

	public void sendToken( int appKey, byte[] token ) {
		// The running check is made on this service's own package name; when it fails, the token
		// is logged as dropped and nothing is broadcast.
		if (AppUtil.isAppRunning(service, service.getPackageName())) {
			Intent intent = buildIntent(appKey);
			intent.putExtra("token", token);
			sendBroadcastToApp(appKey, intent);
			Logger.getInstance().log(LogLevel.INFO, "sendToken" + intent);
		} else {
			Logger.getInstance().log(LogLevel.INFO, "sendToken app not running");
		}
	}

	/**
	 * Starts the ServiceWatcher of every known app whose network access is
	 * not granted and whose key is not in the given collection.
	 * 
	 * @param watcherPackageName
	 * @param moreUseBandWithAppKeys
	 */

	@SuppressLint("InlinedApi")
	public void notifyNetworkAccess( String watcherPackageName,
			Collection<Integer> moreUseBandWithAppKeys ) {

		// Without a connected network nothing is checked or started.
		if (!NetworkAccessUtil.isNetworkConnected(context)) {
			Logger.getInstance().log(LogLevel.INFO,
					"Push2AppMsgSender.getAppNetworkAccess network unavailable");
			return;
		}

		Logger.getInstance().log(LogLevel.INFO,
				"Push2AppMsgSender.getAppNetworkAccess");

		// The map comes from the shared AppManager and is logged before use; a null map ends the
		// call.
		Map<Integer, AppInfo> appMap = appManager.getAppMap();
		appManager.logAppInfo();
		if (appMap == null) {
			Logger.getInstance().log(LogLevel.INFO,
					"Push2AppMsgSender.getAppNetworkAccess no app");
			return;
		}
		// 发送watcher启动命令
		for (Map.Entry<Integer, AppInfo> entry : appMap.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			AppInfo appInfo = (AppInfo) entry.getValue();
			if (appInfo.getPkgName() == null) {
				Logger.getInstance().log(
						LogLevel.INFO,
						"Push2AppMsgSender.getAppNetworkAccess no pkg name, appID="
								+ entry.getKey());
				continue;
			}

			// An app qualifies when its policy is missing or does not give ACCESS on the current
			// network, and its key is not in the caller's collection. E.g. with keys {3}, app 5
			// with no policy gets its watcher started, app 3 is skipped, and an app whose policy
			// gives ACCESS is skipped.
			if (((appInfo.getPolicyPair() != null && NetworkAccessUtil.isAppAbleToAccessCurrentNetwork(context,
					appInfo.getPolicyPair()) != NetworkAccess2.ACCESS) || appInfo.getPolicyPair() == null)
					&& (null == moreUseBandWithAppKeys
							|| !moreUseBandWithAppKeys.contains(appInfo.getAppKey()))) {
				Logger.getInstance().log(
						LogLevel.INFO,
						"Push2AppMsgSender.getAppNetworkAccess appKey="
								+ appInfo.getAppKey());
				
				Intent intent = new Intent(ServiceNames.buildStaticReceiverName(appInfo.getAppKey()));

				intent.setPackage(appInfo.getPkgName());
				// FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach apps in the stopped state,
				// and the explicit component targets ServiceWatcher inside that app's package.
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				
				intent.setComponent(new ComponentName(entry.getValue()
						.getPkgName(), ServiceWatcher.class.getName()));
				intent.putExtra("WhyToStartWatcher",
						"StartWatcherToGetNetAccess");
				// AppID and AppPackageName identify this push service to the started watcher, not
				// the target app.
				intent.putExtra("AppID",
						AppUtil.getAppKey(context
								.getApplicationContext()));
				
				intent.putExtra("AppPackageName",
						context.getApplicationContext().getPackageName());
				intent.putExtra("WatcherPackageName", watcherPackageName);
				context.startService(intent);
				Logger.getInstance().log(
						LogLevel.INFO,
						"Push2AppMsgSender.getAppNetworkAccess appID="
								+ entry.getKey() + ", packageName="
								+ entry.getValue().getPkgName());

			} else {
				Logger.getInstance().log(
						LogLevel.INFO,
						"appKey=" + appInfo.getAppKey() + ", network="
								+ NetworkAccessUtil.getNetworkStatus(context) + ", net access="
								+ String.valueOf(appInfo.getPolicyPair()));
				continue;
			}
		}
	}

	/**
	 * 在状态栏显示
	 * 
	 * @param title
	 * @param msg
	 */
	public void showNotification( byte[] title, byte[] msg ) {
		try {
			String titleStr, msgStr;
			// A null title or message becomes an empty string so the notification can still be
			// built.
			if (title == null) {
				titleStr = "";
			} else {

				// Title and message bytes are UTF-8 encoded text.
				titleStr = new String(title, "UTF-8");
			}

			if (msg == null) {
				msgStr = "";
			} else {
				msgStr = new String(msg, "UTF-8");
			}
			Notification nt = new Notification();
			nt.tickerText = titleStr;
			nt.icon = Resources.yy_bear_logo;
			nt.defaults = Notification.DEFAULT_SOUND;
			nt.setLatestEventInfo(context, titleStr, msgStr, contentIntent);
			notificationManager.notify(notificationId, nt);
			// The id grows only after a successful notify; an encoding failure is printed and
			// nothing is shown.
			notificationId++;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void sendUnregPushAppRes( int appKey, String account, int r ) {

		// Mirrors sendRegPushAppRes, with the result under the UnregPushAppRes extra.
		Intent intent = buildIntent(appKey);
		intent.putExtra("UnregPushAppRes", r);
		intent.putExtra("account", account);
		sendBroadcastToApp(appKey, intent);
		Logger.getInstance().log(LogLevel.INFO,
				"Push2AppMsgSender sendUnregPushAppRes res=" + r);

	}

}
