/*
 * Works out whether the device is online and whether this app can actually reach the internet over
 * it. getNetworkStatus reads the platform connectivity service to pick MOBILE, WIFI or
 * UNAVAILABLE. getAccessToCurrentNetwork then probes with HTTP requests and, if those fail, with a
 * system ping, giving ACCESS, REJECT or UNKNOWN. Other methods combine these results or look up a
 * stored per-network policy instead of probing. Two pieces of static state are shared across
 * threads under the class lock: the list of running ping processes, which stopPingProcesses can
 * kill, and a flag that disableNetworkChecks clears so later pings are skipped.
 */
package com.yy.pushsvc.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkAccessUtil
{
	/**
	 * Pings currently blocked in waitFor. Guarded by the class lock; stopPingProcesses replaces it
	 * with a fresh list.
	 */
	private static ArrayList<Process> pingProcesses = new ArrayList<Process>();
	/**
	 * Only disableNetworkChecks writes this, setting it false; once cleared, every later pingHost
	 * call returns false without starting a process.
	 */
	private static Boolean networkCheckEnabled = true;

	/**
	 * Probes live only when a mobile or wifi network is connected, then folds the probe result
	 * into a status for that type. For example, WIFI with REJECT gives REJECT_WIFI. This call can
	 * block for the full length of the HTTP and ping probes.
	 */
	public static NetworkStatus getNetworkAccessState(Context context)
	{
		NetworkType netType = getNetworkStatus(context);
		if (netType == NetworkType.UNAVAILABLE) {
			return NetworkStatus.NETWORK_UNAVAILABLE;
		}
		else if (netType == NetworkType.WIFI) {
			NetworkAccess2 result = getAccessToCurrentNetwork(context);
			if (result == NetworkAccess2.ACCESS) {
				return NetworkStatus.ACCESS_WIFI;
			}
			else if (result == NetworkAccess2.REJECT) {
				return NetworkStatus.REJECT_WIFI;
			}
			return NetworkStatus.WIFI_UNKNOWN;
		}
		else if (netType == NetworkType.MOBILE) {
			NetworkAccess2 result = getAccessToCurrentNetwork(context);
			if (result == NetworkAccess2.ACCESS) {
				return NetworkStatus.ACCESS_MOBILE;
			}
			else if (result == NetworkAccess2.REJECT) {
				return NetworkStatus.REJECT_MOBILE;
			}
			return NetworkStatus.MOBILE_UNKNOWN;
		}
		return NetworkStatus.NETWORK_UNAVAILABLE;
	}
	
	/**
	 * Does no probing: it reads the stored policy entry for the current network type. ACCESS on
	 * the matching type wins. No network, or UNKNOWN on the matching type, gives UNKNOWN. Anything
	 * else gives REJECT, e.g. MOBILE with pair.mobile REJECT. pair must be non-null because it is
	 * logged first.
	 */
	public static NetworkAccess2 isAppAbleToAccessCurrentNetwork(Context context, NetworkAccess pair)
	{
		NetworkType netType = getNetworkStatus(context);
		Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.isAppAbleToAccessCurrentNetwork current net=" + netType + ", app net access=" + pair.toString());
		if ( (netType == NetworkType.MOBILE && pair.mobile == NetworkAccess2.ACCESS) || 
			 (netType == NetworkType.WIFI && pair.wifi == NetworkAccess2.ACCESS) )
			return NetworkAccess2.ACCESS;
		if (netType == NetworkType.UNAVAILABLE ||
			(netType == NetworkType.MOBILE && pair.mobile == NetworkAccess2.UNKNOWN) ||
			 (netType == NetworkType.WIFI && pair.wifi == NetworkAccess2.UNKNOWN))
			return NetworkAccess2.UNKNOWN;
		return NetworkAccess2.REJECT;
	}		

	/**
	 * Same lookup for a caller-given type, but an UNKNOWN stored for that type maps to REJECT
	 * here; only UNAVAILABLE yields UNKNOWN. context is not read.
	 */
	public static NetworkAccess2 getAppAccessForNetwork(Context context, NetworkAccess pair, NetworkType netType)
	{
		NetworkType currentType = netType;
		if ( (currentType == NetworkType.MOBILE && pair.mobile == NetworkAccess2.ACCESS) || 
			 (currentType == NetworkType.WIFI && pair.wifi == NetworkAccess2.ACCESS) )
			return NetworkAccess2.ACCESS;
		if (currentType == NetworkType.UNAVAILABLE)
			return NetworkAccess2.UNKNOWN;
		return NetworkAccess2.REJECT;
	}
		
	/**
	 * The ping step runs only after every HTTP attempt has failed. The slowest path is therefore
	 * three HTTP requests followed by one three-packet ping.
	 */
	public static NetworkAccess2 getAccessToCurrentNetwork(Context context)
	{
		NetworkAccess2 access = NetworkAccess2.UNKNOWN;
		NetworkType netStatus = getNetworkStatus(context);
		Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.checkConnectToInternet netStatus=" + netStatus);
		if (netStatus == NetworkType.WIFI || netStatus == NetworkType.MOBILE) {
			if (checkHttpConnectivity()) {
				Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.getAccessToCurrentNetwork ENetworkAccess.ACCESS");
				access = NetworkAccess2.ACCESS;
			}
			// HTTP fails while ping succeeds: the network is up but this app is blocked
			else if (NetworkAccessUtil.pingInternet()) {
				Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.getAccessToCurrentNetwork ENetworkAccess.REJECT");
				access = NetworkAccess2.REJECT;
			}
			else {
				Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.getAccessToCurrentNetwork ENetworkAccess.UNKNOWN");
				access = NetworkAccess2.UNKNOWN;
			}
		}
		else {
			Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.getAccessToCurrentNetwork ENetworkAccess.UNKNOWN");
			access = NetworkAccess2.UNKNOWN;
		}
		return access;
	}
	
	/**
	 * Tries the URLs in list order and stops at the first that answers 200; it returns false only
	 * when all three fail.
	 */
	public static boolean checkHttpConnectivity()
	{
		ArrayList<String> httpList = new ArrayList<String>();
		httpList.add("http://www.baidu.com");
		httpList.add("http://www.qq.com");
		httpList.add("http://www.taobao.com");
		Iterator<String> iter = httpList.iterator();
		while (iter.hasNext())
		{
			String httpServer = iter.next();
			boolean result = tryHttp(httpServer);
			if (result) {
				Logger.getInstance().log(LogLevel.INFO, "checkConnectToInternet end: succeed");
				return true;
			}
		}
		Logger.getInstance().log(LogLevel.INFO, "checkConnectToInternet end: fail");
		return false;
	}
		
	/**
	 * Any status other than 200, redirects included, counts as failure. Exceptions such as
	 * unresolved hosts or connection errors are caught and also give false. Each call builds its
	 * own client, and finally shuts down its connection manager on every path.
	 */
	private static boolean tryHttp(String httpServer)
	{
		boolean result = false;
		Logger.getInstance().log(LogLevel.INFO, "tryHttp start " + httpServer);
		HttpClient httpClient = new DefaultHttpClient();
		try{
		    HttpGet httpGet = new HttpGet(httpServer);
		    HttpResponse httpResponse = httpClient.execute(httpGet);
		    if(httpResponse.getStatusLine().getStatusCode() == 200)
		    {
		        result = true;
				Logger.getInstance().log(LogLevel.INFO, "tryHttp success " + httpServer);
		    } else {
				Logger.getInstance().log(LogLevel.INFO, "tryHttp failed " + httpServer);		    	
		    }
		}
		catch(Exception e)
		{
			Logger.getInstance().log(LogLevel.INFO, "tryHttp failed " + httpServer);
		    result = false;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static boolean pingInternet()
	{
		Logger.getInstance().log(LogLevel.INFO, "pingInternet start");
		ArrayList<String> httpList = new ArrayList<String>();
		// Start time for the elapsed milliseconds logged at either exit.
		long now = System.currentTimeMillis();
		httpList.add("www.baidu.com");
		Iterator<String> iter = httpList.iterator();
		while (iter.hasNext())
		{
			String httpServer = iter.next();
			boolean result = pingHost(httpServer);
			if (result) {
				Logger.getInstance().log(LogLevel.INFO, "pingInternet " + httpServer + " end succeed. time cost=" + (System.currentTimeMillis()- now));
				return true;
			}
		}
		Logger.getInstance().log(LogLevel.INFO, "pingInternet end fail. time cost=" + (System.currentTimeMillis()- now));
		return false;
	}
	
	/**
	 * Runs the system ping command with three packets; exit status 0 counts as reachable. When
	 * checks are disabled it returns false before starting anything.
	 */
	public static boolean pingHost(String host) {
		if (!isNetworkCheckEnabled())
			return false;

		// Runtime.exec(String) splits this line on whitespace, so host must be a single token.
		host = "ping -c " + "3" + " " + host;
	    String result = null;
	    Process p = null;
	    try {
	        p = Runtime.getRuntime().exec(host);
	        // Kept so stopPingProcesses can destroy a ping still blocked in waitFor. Entries are
	        // removed when the ping ends or by stopPingProcesses.
	        synchronized (NetworkAccessUtil.class) {
	        	pingProcesses.add(p);
	        }
	        // Blocks until ping exits. stopPingProcesses may destroy the process from another
	        // thread to end this wait early.
	        int status = p.waitFor();
	        if (status == 0) {
	        	result = "successful";
	        	return true;
	        } else {
	        	result = "failed~ cannot reach the IP address";
	        }
	    } catch (IOException e) {
	    	result = "failed IOException";
	    } catch (InterruptedException e) {
	    	result = "failed InterruptedException";
	    } finally {
	    	Logger.getInstance().log(LogLevel.INFO, "result = " + result);
	    	// finally also runs after the successful return, so every started process is
	    	// unregistered and destroyed, whatever the outcome.
	    	if (p != null) {
	    		synchronized (NetworkAccessUtil.class) {
	    			pingProcesses.remove(p);
	    		}
	    		p.destroy();
	    	}
	    }
	    return false;
	}
	
	/**
	 * Destroys each registered ping and drops the list. A pingHost waiting on one of them then
	 * wakes, and its later remove on the new list finds nothing.
	 */
	public static void stopPingProcesses(){
		synchronized (NetworkAccessUtil.class) {
			Iterator<Process> iter = pingProcesses.iterator();
			while (iter.hasNext())
			{
				Process p = iter.next();
				if (p != null)
					p.destroy();
			}
			pingProcesses = new ArrayList<Process>();
		}
	}
	
	/**
	 * Mobile is checked before wifi, so when both report connected the result is MOBILE. An active
	 * network of any other type also yields UNAVAILABLE.
	 */
	public static NetworkType getNetworkStatus(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   
		// 检查网络连接
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		if (activeInfo == null) {
			return NetworkType.UNAVAILABLE;
		}
		NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netWorkInfo != null && netWorkInfo.isConnected()) {
			return NetworkType.MOBILE;
		}		
	    else if (wifiInfo != null && wifiInfo.isConnected()) {
	    	return NetworkType.WIFI;
	    } else {
			Logger.getInstance().log(LogLevel.INFO, "NetworkAccessUtil.getNetworkStatus network not wifi or mobile");
			return NetworkType.UNAVAILABLE;
		}
	 }

	
	/**
	 * Same checks and order as getNetworkStatus, reduced to a boolean and without the log line.
	 */
	public static boolean isNetworkConnected(Context context){
		ConnectivityManager cm =
		(ConnectivityManager) context.getSystemService(
		Context.CONNECTIVITY_SERVICE);
		 // 检查网络连接
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		if (activeInfo == null) {
			return false;
		}
		NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netWorkInfo != null && netWorkInfo.isConnected())
			return true;
		else if (wifiInfo != null && wifiInfo.isConnected())
			return true;
		return false;
	 }
	
	/**
	 * Pairs with isNetworkCheckEnabled; there is no call in this class that turns checks back on.
	 */
	public static void disableNetworkChecks()
	{
		synchronized (NetworkAccessUtil.class) {
			networkCheckEnabled = false;
		}
	}

	public static Boolean isNetworkCheckEnabled()
	{
		synchronized (NetworkAccessUtil.class) {
			return networkCheckEnabled;
		}
	}
}
