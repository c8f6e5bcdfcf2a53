/*
 * Posts status-bar notifications whose tap starts HJRemoteService through a PendingIntent with two
 * extras: PushNotificationRealIntent, the intent to launch, and PushNotificationEArgxtraIntent,
 * the caller's push intent. The real intent is null, a URL view, an explicit component or a
 * package's launch intent, and that is the main way the send methods differ. Each method reads the
 * static counter notificationId as the PendingIntent request code. The three numbered methods also
 * use it as the notification id and then advance it, while sendUrlNotification advances it inside
 * the request-code argument and posts under a time tag with id 5.
 */
package com.yy.pushsvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class Notifier {
	/**
	 * Incremented after each numbered post so every notification gets its own id instead of
	 * replacing the previous one. Static, as HJRemoteService makes a new Notifier each time it
	 * starts.
	 */
	private static int notificationId = 1;
	private Context context = null;
	
	public Notifier(Context context) {
		this.context = context;
	}
	
	/**
	 * Posts a notification whose tap passes only the push intent to HJRemoteService; type becomes
	 * the ticker, appName the title, txt the body, and the post time is set to now.
	 */
	public void sendNotification(String type, String appName, String txt, Intent pushIntent) {
		Logger.getInstance().log(LogLevel.INFO, "PushNotificationSender.sendNotificationOnly");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent receiver = new Intent(context, HJRemoteService.class);	
		
		// The Parcelable cast selects one putExtra overload, since a bare null would match
		// several; the key is stored with a null value.
		receiver.putExtra("PushNotificationRealIntent", (Parcelable)null);
		receiver.putExtra("PushNotificationEArgxtraIntent", pushIntent);
		
		// The notification id is the request code, so each notification keeps its own extras.
		PendingIntent pi = PendingIntent.getService(context, notificationId, receiver, PendingIntent.FLAG_UPDATE_CURRENT);	
		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(Resources.ic_launcher)
		    .setTicker(type)
		    .setContentTitle(appName)
		    .setContentText(txt)
		    .setWhen(System.currentTimeMillis())
		    .setAutoCancel(true)
		    .setContentIntent(pi);
		notification = builder.getNotification();
		
		// Auto-cancel is set on the builder and again on the flags, so a tap removes the
		// notification; defaults is then assigned, not OR'd, leaving only the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.defaults = Notification.DEFAULT_SOUND; 
		// Posting and the increment come after the PendingIntent used the same number: with the
		// counter at 1, request code 1 and id 1 are used and the counter becomes 2.
		nm.notify(notificationId, notification);
		++notificationId;
	}
	
	public void sendUrlNotification(String url, String type, String appName, String txt,Intent pushIntent) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(true).setSmallIcon(Resources.ic_launcher).setTicker(type).setContentTitle(appName).setContentText(txt);
		
		// The view intent carries the parsed URL as its data and needs FLAG_ACTIVITY_NEW_TASK to
		// be started from outside an activity.
		Intent realIntent = new Intent(Intent.ACTION_VIEW);
		realIntent.setData(Uri.parse(url));
		realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Intent receiver = new Intent(context, HJRemoteService.class);
	
		receiver.putExtra("PushNotificationRealIntent", realIntent);
		receiver.putExtra("PushNotificationEArgxtraIntent", pushIntent);
		// A request code of its own keeps the PendingIntents of earlier URL notifications alive.
		PendingIntent pi = PendingIntent.getService(context, notificationId++, receiver, PendingIntent.FLAG_CANCEL_CURRENT);

		builder.setContentIntent(pi);
		// Unlike the numbered methods, this one sets no default sound and touches no flags
		// directly; auto-cancel comes from the builder alone.
		notification = builder.build();
		// Tagged with the current time under fixed id 5, so each URL notification gets its own
		// slot unless two land in the same millisecond.
		nm.notify(String.valueOf(System.currentTimeMillis()), 5, notification);
	}
	
	//根据组件名发通知
	public void sendComponentNotification(String type, String appName, String txt, String cmpPkgStr, String cmpClassStr, byte [] buf,Intent pushIntent) {
		// Posts a notification whose tap launches the explicit component cmpPkgStr/cmpClassStr
		// through HJRemoteService, with buf attached as NotificationPayload only when it is not
		// null.
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent real = new Intent();
		real.setComponent(new ComponentName(cmpPkgStr, cmpClassStr));
		if(buf != null) {
			real.putExtra("NotificationPayload", buf);
		}
		real.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Intent receiver = new Intent(context, HJRemoteService.class);
		
		receiver.putExtra("PushNotificationRealIntent", real);
		receiver.putExtra("PushNotificationEArgxtraIntent", pushIntent);
		PendingIntent pi = PendingIntent.getService(context, notificationId, receiver, PendingIntent.FLAG_UPDATE_CURRENT);	
		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(Resources.ic_launcher)
		    .setTicker(type)
		    .setContentTitle(appName)
		    .setContentText(txt)
		    .setContentIntent(pi);
		notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.defaults = Notification.DEFAULT_SOUND; 
		nm.notify(notificationId, notification);
		++notificationId;
	}
	
	//根据包名发通知
	public void sendPackageNotification(String type, String appName, String text, String packageString, byte [] buf,Intent pushIntent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent real;
		
		PackageManager pm = context.getPackageManager();
		real = pm.getLaunchIntentForPackage(packageString);
		// When the package manager returns no launch intent, for example because the package is
		// not installed or has no launcher entry, the method logs and returns without posting or
		// advancing the counter.
		if(real == null) {
			Logger.getInstance().log(LogLevel.INFO, "Notifier.sendPackageNotification no launch intent for " + packageString);
			return;
		}
		
		if(buf != null) {
			real.putExtra("NotificationPayload", buf);
		}
		real.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Intent receiver = new Intent(context, HJRemoteService.class);
		
		receiver.putExtra("PushNotificationRealIntent", real);
		receiver.putExtra("PushNotificationEArgxtraIntent", pushIntent);
		PendingIntent pi = PendingIntent.getService(context, notificationId, receiver, PendingIntent.FLAG_UPDATE_CURRENT);	
		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(Resources.ic_launcher)
		    .setTicker(type)
		    .setContentTitle(appName)
		    .setContentText(text)
		    .setContentIntent(pi);
		notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.defaults = Notification.DEFAULT_SOUND; 
		nm.notify(notificationId, notification);
		++notificationId;
	}
}
