/*
 * Starts the activity that a notification action asks for: the app's own launch activity, a VIEW
 * intent for a URL, or a named activity in this app's package. Custom actions are only logged.
 * Each intent carries FLAG_ACTIVITY_NEW_TASK because Android requires that flag when an activity
 * is started from a context that is not an activity.
 */
package com.yy.hdpush.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.hdpush.core.common.util.Logger;

/**
 * 处理通知栏消息的动作
 */
public class PushActionHandler {

	public void openLaunchActivity(Context context, PushMessage message){
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}

	public void openUrl(Context context, PushMessage message, String url){
		Intent it = new Intent();
        it.setAction("android.intent.action.VIEW");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        it.setData(uri);
        context.startActivity(it);
	}

	public void openActivity(Context context, PushMessage message,String activity){
		 Intent it = new Intent();
         it.setClassName(context.getApplicationContext(), activity);
         it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(it);
	}

	public void handleCustomAction(Context context,PushMessage message, String action){
		Logger.debug("dealWithCustomAction=%s",new Object[]{action});
	}
}
