/*
 * Tracks connectivity changes for HJPushService. Every broadcast first reports to the service
 * whether mobile or Wi-Fi is connected. Once a connected network is active, its type is compared
 * with lastNetworkType: a different known type triggers onNetworkChanged, and a switch to Wi-Fi
 * also lets HttpTaskManager handle its tasks. lastNetworkType is seeded in the constructor from
 * getActiveNetworkType and is not cleared on disconnect.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.HttpTaskManager;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver{

	private HJPushService pushService;
	/**
	 * -1 means the type is unknown; the first connected type seen after that is recorded without
	 * being reported as a change.
	 */
	private int lastNetworkType = -1;
	
	public NetworkChangeReceiver(HJPushService pushService){
		this.pushService = pushService;
		lastNetworkType = getActiveNetworkType();
	}
	
	/**
	 * Returns -1 when no network is active. Otherwise it prefers Wi-Fi when Wi-Fi is the active
	 * connected network, then a connected mobile network, then a connected Wi-Fi network, and
	 * returns -1 if none of these hold.
	 */
	public int getActiveNetworkType(){
		int networkType = -1;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)pushService.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo == null){
		     
		 }else{
		     NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		     NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		     if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && wifiNetInfo != null && wifiNetInfo.isConnected()){
		    	 return networkType = ConnectivityManager.TYPE_WIFI;
		     }else if(mobNetInfo != null && mobNetInfo.isConnected()){
		         return networkType = ConnectivityManager.TYPE_MOBILE;
		     }else if(wifiNetInfo != null && wifiNetInfo.isConnected()){
		    	 return networkType = ConnectivityManager.TYPE_WIFI;
		     }
	     }
     
	     return networkType;
    }

	/**
	 * True only when some network is active and either the mobile or the Wi-Fi network is
	 * connected.
	 */
	public boolean isNetworkConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager)pushService.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo == null){
		     
		 }else{
		     NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		     NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		     if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())){
		    	 return true;
		     }
	     }
     
	     return false;
    }
	
	/**
	 * Has the same active-network requirement as isNetworkConnected, but only Wi-Fi counts.
	 */
	public boolean isWifiConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager)pushService.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo == null){
		     
		 }else{
		     NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		     if(wifiNetInfo != null && wifiNetInfo.isConnected()){
		         return true;
		     }
	     }
     
	     return false;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isNetworkConnected = isNetworkConnected();
		// Sent on every broadcast, before the checks below, so the service also hears about
		// disconnects.
		pushService.sendEventToService(203, isNetworkConnected);
		
		
		ConnectivityManager manager = (ConnectivityManager) pushService
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return;
		}
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo == null || netInfo.getState() == null
				|| netInfo.getState() != NetworkInfo.State.CONNECTED) {
			Logger.getInstance().log(LogLevel.INFO,  "PushNetworkChangeReceiver.onReceive Network not connected");
			return;
		}

		Logger.getInstance().log(LogLevel.INFO,  "PushNetworkChangeReceiver.onReceive Network type is " + netInfo.getType());
		// Example: a move from Wi-Fi (type 1) to mobile (type 0) reports a change. Wi-Fi, then no
		// network, then Wi-Fi again does not, because the disconnect returns early and leaves
		// lastNetworkType at 1.
		if (lastNetworkType == netInfo.getType() || lastNetworkType == -1) {
			// 网络类型没变或之前类型未知，只记录当前类型
			Logger.getInstance().log(LogLevel.INFO,  "Network type not changed " + lastNetworkType);
			lastNetworkType = netInfo.getType();
			return;
		}
		
		pushService.onNetworkChanged(netInfo.getType());
		lastNetworkType = netInfo.getType();


		// Pending HTTP tasks are handled only after a change onto Wi-Fi, not after a change onto
		// mobile.
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			Logger.getInstance().log(LogLevel.INFO,  "Network is TYPE_WIFI");
			
			// 通知HttpTaskManager
			HttpTaskManager.getInstance().handleTasks();
			
			lastNetworkType = netInfo.getType();
		} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			Logger.getInstance().log(LogLevel.INFO,  "Network is TYPE_MOBILE");
			
			lastNetworkType = netInfo.getType();
		}
	}
	
}
