/*
 * Relays the outcome of a sendSMS4LoginReq socket request to an optional OnResultListener after
 * logging it through DataReport.Report_new under the name SendSMS4LoginResAck. The log is keyed by
 * the request's mobile number and includes the span from startMills and sdk.currip. Unlike the
 * other SMS callbacks here, it leaves sdk.preSendSmsMills alone.
 */
package com.yy.android.udbopensdk;

import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.request.sendSMS4LoginReq;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;

final class SendSmsLoginCallBack implements ISocketCallBack {
	final OpenUdbSdk sdk;
	long startMills = System.currentTimeMillis();
	private OnResultListener listener;
	sendSMS4LoginReq request;

	public SendSmsLoginCallBack(OpenUdbSdk openUdbSdk,
			OnResultListener listener, sendSMS4LoginReq request, long startMills) {
		this.sdk = openUdbSdk;
		this.listener = listener;
		this.request = request;
		this.startMills = startMills;
	}

	@Override
	public void onFail(String msg) {
		// A failure is logged with code "-1" and the message as reason, then passed on.
		com.yy.android.udbopensdk.connect.DataReport.Report_new(
				"SendSMS4LoginResAck", startMills, startMills,
				System.currentTimeMillis(), "", request.getMobile(), "", "",
				"-1", msg, sdk.currip);
		if (this.listener != null) {
			this.listener.onFail(msg);
		}
	}

	@Override
	public void onResult(IUdbResult result, Object update) {
		// Only a SendSMS4LoginResAck is logged; any other result, null included, still reaches the
		// listener.
		if (result instanceof SendSMS4LoginResAck) {
			SendSMS4LoginResAck res = (SendSMS4LoginResAck) result;
			com.yy.android.udbopensdk.connect.DataReport.Report_new(
					"SendSMS4LoginResAck", startMills, startMills,
					System.currentTimeMillis(), "", request.getMobile(), "",
					"", res.resCode + "", res.reason, sdk.currip);
		}
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}
}
