/*
 * Outcome codes stored in HttpResult.status.
 */
package com.sdk.net.http.service;

public enum ResultCode {
	Success,
	Fail_InvalidContent,
	Fail_Exception,
	Fail_Server,
	Fail_Unknown,
	No_Content,
}
