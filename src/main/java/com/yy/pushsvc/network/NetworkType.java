/*
 * Network kind choosing which NetworkAccess field one access state sets.
 */
package com.yy.pushsvc.network;

public enum NetworkType {
	WIFI,
	MOBILE,
	UNAVAILABLE
}
