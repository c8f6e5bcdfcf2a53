/*
 * Stores the owning HJPushService for use by the crash-reporting library's callback.
 */
package com.yy.pushsvc;

import com.yy.sdk.crashreport.CrashCallback;

class CrashReportCallback implements CrashCallback {
	final HJPushService service;

	CrashReportCallback(HJPushService service) {
		this.service = service;
	}
}
