/*
 * Combined access outcome for Wi-Fi, mobile or both, which NetworkAccess splits per network.
 */
package com.yy.pushsvc.network;

public enum NetworkStatus {
	ACCESS_WIFI,
	ACCESS_MOBILE, 
	ACCESS_NETWORK,
	REJECT_WIFI,
	REJECT_MOBILE,
	REJECT_NETWORK,
	WIFI_UNKNOWN,
	MOBILE_UNKNOWN,
	NETWORK_UNKNOWN,
	NETWORK_UNAVAILABLE
}
