package com.yy.pushsvc.network;

/**
 * network access status
 * @see NetworkAccess
 */
public enum NetworkAccess2 {
	/**
	 * Ordinals are marshalled by NetworkAccess, so keep this order stable.
	 */
	ACCESS,
	REJECT,
	UNKNOWN,
}
