/*
 * Reads the device's current network state through Android system services and packs it into a
 * DnsConfig. getNetworkInfo calls getNetworkType and getIsp, and calls getWifiSsid only when the
 * type code is 2 (Wi-Fi). Each helper catches its own exceptions and returns a fallback value
 * instead of throwing. A failing service lookup therefore leaves a fallback value in the config
 * rather than raising an exception.
 */
package com.b.a.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.smartdns.sdk.DnsConfig;

public class NetInfoUtils {
	 /**
     * 获取ISP的方法 return ISP类型
     */
    public static String getIsp(Context context) {
        //默认
        String isp = "ISP_UNKNWON";

        try {
            if (null != context) {
                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                String operator = manager.getSimOperator();
                if (null != operator) {
                    // Codes outside these three lists fall through to the ISP_UNKNWON default. A
                    // null context or a null operator string gives the same result.
                    if (operator.equals("46000") || operator.equals("46002")
                            || operator.equals("46007") || operator.equals("46020")) {
                        //中国移动
                        return "ISP_YiDong";
                    } else if (operator.equals("46001") || operator.equals("46006")) {
                        //中国联通
                        return "ISP_LianTong";
                    } else if (operator.equals("46003") || operator.equals("46005")) {
                        //中国电信
                        return "ISP_DianXin";
                    } 
                }
            }
        } catch (Exception e) {
            Log.e("smartdns", "getISP() exception:" + e.getMessage());
        }
        return isp;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return 0:无可用连接 1:NETWORK_INVALID 2:NETWORK_WIFI 3:NETWORK_MOBILE_2G 4:NETWORK_MOBILE_3G 5:NETWORK_MOBILE_4G
     */
    public static int getNetworkType(Context context) {
        // Codes follow the javadoc: 0 for no connected network, 1 for failures or unrecognised
        // types, and 2-5 for Wi-Fi and the mobile generations. A null context skips this block and
        // ends at the final return 1, not 0.
        try {
            if (null != context) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager yields 1. This differs from the 0 returned when
                // the service exists but reports no active network.
                if (manager == null) {
                    return 1;
                }

                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return 0;
                }

                // An active network that is not both available and connected counts as 0, the same
                // as having none.
                if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {   //wifi
                        return 2;//NETWORK_WIFI
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  //移动网络

                        // Each listed subtype maps to 3, 4 or 5; for example, NETWORK_TYPE_HSPA
                        // gives 4. Any mobile subtype not listed below yields 1.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:        //2G
                            case TelephonyManager.NETWORK_TYPE_EDGE:        //2G
                            case TelephonyManager.NETWORK_TYPE_CDMA:        //2G
                            case TelephonyManager.NETWORK_TYPE_1xRTT:       //2G
                            case TelephonyManager.NETWORK_TYPE_IDEN:        //2G
                                return 3;   //NETWORK_MOBILE_2G
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:      //3G
                            case TelephonyManager.NETWORK_TYPE_UMTS:        //3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:      //3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA:       //3G
                            case TelephonyManager.NETWORK_TYPE_HSPA:        //3G
                            case TelephonyManager.NETWORK_TYPE_HSUPA:       //3G
                            case TelephonyManager.NETWORK_TYPE_HSPAP:       //3G
                                return 4;   //NETWORK_MOBILE_3G
                            case TelephonyManager.NETWORK_TYPE_LTE: /// api level>10:4G
                                return 5;   ///NETWORK_MOBILE_4G
                            default:
                                return 1;       //NETWORK_INVALID
                        }
                    } else {
                        // Connected networks that are neither Wi-Fi nor mobile also yield 1.
                        return 1;   //NETWORK_INVALID
                    }
                } else { 
                    return 0;
                }
            }
        } catch (Exception e) {
            Log.e("smartdns", "getNetworkType() exception:" + e.getMessage());
        }
        return 1;   //NETWORK_INVALID
    }
  
	/** 获取WIFI Ssid */
	public static String getWifiSsid(Context context) {
		String ssid = null;
		try {
			// A null context throws here; the exception is caught and the method returns null.
			// Null is also returned when there is no WifiManager or no connection info.
			WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi_service != null && wifi_service.getConnectionInfo() != null) {
				ssid = wifi_service.getConnectionInfo().getSSID();
			}
		} catch (Exception e) {
			Log.i("YYSDK", "getWiFiSsid exception, message=" + e.toString());
		}
		return ssid;
	}
	
	public static DnsConfig getNetworkInfo(Context context){
		long start = System.currentTimeMillis();
		
		// networkType and isp are overwritten below by the helper results. ssid is assigned only
		// when the type code is 2.
		DnsConfig config = new DnsConfig("unknown", 1, "ISP_UNKNWON");
		config.networkType = getNetworkType(context);
		config.isp = getIsp(context);
		if (2 == config.networkType){   //NETWORK_WIFI
			config.ssid = getWifiSsid(context);
		}	
		
		long stop = System.currentTimeMillis();
		long cost = stop - start;
		
		// Only a warning: a call taking more than 8 ms is logged, and the config is returned
		// either way.
		if (cost > 8){
			Log.i("smartdns", "getNetworkInfo cost bigger than 8!!!!!!!!!, cost=" + cost);
		}
		
		return config;
	}
	
}
