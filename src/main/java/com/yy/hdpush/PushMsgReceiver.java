/*
 * Gets the push service's callbacks and turns pass-through HdPush JSON into system notifications.
 * onMsgReceived decodes the payload, lets PushReceiptCache drop a repeat, and builds a
 * notification only for a notification-type message that carries a notification part. Tapping it
 * broadcasts the whole PushMessage to ClickReceiver. The token, registration and authentication
 * callbacks only log.
 */
package com.yy.hdpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.hdpush.api.NotificationAction;
import com.yy.hdpush.api.PushActionHandler;
import com.yy.hdpush.api.PushMessage;
import com.yy.hdpush.api.PushMessageParser;
import com.yy.hdpush.api.PushReceiptCache;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.receiver.YYPushMsgBroadcastReceiver;

import java.io.UnsupportedEncodingException;

/**
 * The app's push receiver (action com.yy.pushsrv.<appKey>). The base class keeps the token for
 * PushClient.getToken. A pass-through message is HdPush JSON: a repeat is dropped, and a
 * notification message (type 1) is shown; its click goes to ClickReceiver, which acts on the
 * notification's action type (1 launch the app, 2 open the URL, 3 open the activity, 4 custom
 * action).
 */
public class PushMsgReceiver extends YYPushMsgBroadcastReceiver {
	public static final int TYPE_NOTIFICATION = 1;
	public static final int ACTION_LAUNCH_APP = 1;
	public static final int ACTION_OPEN_URL = 2;
	public static final int ACTION_OPEN_ACTIVITY = 3;
	public static final int ACTION_CUSTOM = 4;

	@Override
	public void onMsgReceived(long guid, long msg, byte[] payload, Context context) {
		Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onMsgReceived msgId=" + msg + ", uid=" + guid);
		PushMessage message;
		try {
			// Every Java platform must support UTF-8, so this catch is never reached in practice.
			message = PushMessageParser.parseMessage(new String(payload, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// A true result means the message was seen before, and the method returns before any
		// notification is built.
		if (PushReceiptCache.checkAndRecord(context, message)) {
			Logger.getInstance().log(LogLevel.INFO, "PushMsgReceiver.onMsgReceived repeated msgId=" + msg);
			return;
		}
		NotificationAction action = message.getNotification();
		if (message.getType() == TYPE_NOTIFICATION && action != null) {
			Intent click = new Intent(context, ClickReceiver.class);
			// ClickReceiver reads this extra back with getSerializableExtra, so the message must
			// travel as a Serializable.
			click.putExtra("PushMessage", message);
			// The msg id cast to int is both the request code here and the notification id below.
			// Ids that share their low 32 bits collide. Example: 4294967297 and 1 both become 1,
			// so the second notification replaces the first, and FLAG_UPDATE_CURRENT swaps in the
			// newer extras.
			PendingIntent pi = PendingIntent.getBroadcast(context, (int) msg, click, PendingIntent.FLAG_UPDATE_CURRENT);
			// Uses the app's own icon. setAutoCancel removes the notification when it is tapped.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setTicker(action.getTitle())
					.setContentTitle(action.getTitle())
					.setContentText(action.getContent())
					.setAutoCancel(true)
					.setContentIntent(pi)
					.build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify((int) msg, notification);
		}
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

	/**
	 * A click on an HdPush notification.
	 */
	public static class ClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushMessage message = (PushMessage) intent.getSerializableExtra("PushMessage");
			NotificationAction action = message.getNotification();
			PushActionHandler handler = new PushActionHandler();
			// Action types other than 1 to 4 fall to default and nothing happens.
			switch (action.getActionType()) {
			case ACTION_LAUNCH_APP:
				handler.openLaunchActivity(context, message);
				break;
			case ACTION_OPEN_URL:
				handler.openUrl(context, message, action.getUrl());
				break;
			case ACTION_OPEN_ACTIVITY:
				handler.openActivity(context, message, action.getActivity());
				break;
			case ACTION_CUSTOM:
				handler.handleCustomAction(context, message, action.getCustomAction());
				break;
			default:
				break;
			}
		}
	}
}
