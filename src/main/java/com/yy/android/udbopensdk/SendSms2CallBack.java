/*
 * Relays the outcome of a UdbSendSmsReq2 socket request to an optional OnResultListener after
 * logging it through DataReport.Report_new. Both paths report the request's yyuid, user and
 * userTokenType, the span from startMills to now, and sdk.currip.
 */
package com.yy.android.udbopensdk;

import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.request.UdbSendSmsReq2;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;

final class SendSms2CallBack implements ISocketCallBack {
	final OpenUdbSdk sdk;
	/**
	 * The constructor overwrites this initializer, so the reported span begins at the caller's
	 * start time.
	 */
	long startMills = System.currentTimeMillis();
	private OnResultListener listener;
	UdbSendSmsReq2 request;

	public SendSms2CallBack(OpenUdbSdk openUdbSdk, OnResultListener listener,
			UdbSendSmsReq2 request, long startMills) {
		this.sdk = openUdbSdk;
		this.listener = listener;
		this.request = request;
		this.startMills = startMills;
	}

	@Override
	public void onFail(String msg) {
		// A failure is reported with result code "-1" and the failure message as the reason.
		com.yy.android.udbopensdk.connect.DataReport.Report_new(
				"UdbSendSmsReq2", startMills, startMills,
				System.currentTimeMillis(), "" + request.yyuid, request.user,
				"", "" + request.userTokenType, "-1", msg, sdk.currip);
		if (this.listener != null) {
			this.listener.onFail(msg);
		}
	}

	@Override
	public void onResult(IUdbResult result, Object update) {
		// Stamped before the type check, so any response, even one that is not a SendSmsCodeAck2,
		// updates the shared time of the last send.
		sdk.preSendSmsMills = System.currentTimeMillis();
		if (result instanceof SendSmsCodeAck2) {
			SendSmsCodeAck2 res = (SendSmsCodeAck2) result;
			com.yy.android.udbopensdk.connect.DataReport.Report_new(
					"UdbSendSmsReq2", startMills, startMills,
					System.currentTimeMillis(), "" + request.yyuid,
					request.user, "", "" + request.userTokenType, ""
							+ res.resCode, res.reason, sdk.currip);
		}
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}
}
