/*
 * Handles the reply to a UdbSendSmsReq4Reg registration SMS request. It logs the outcome through
 * DataReport.Report_new, keyed by the request's phone. It also keeps the server's callback string
 * in sdk.callbackData and saves it through UdbPrefs when sdk.curryyuid is set.
 */
package com.yy.android.udbopensdk;

import com.yy.android.prefs.UdbPrefs;
import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.request.UdbSendSmsReq4Reg;
import com.yy.android.udbopensdk.entity.SendSmsCode4RegAck;

final class SendSmsRegCallBack implements ISocketCallBack {
	final OpenUdbSdk sdk;
	long startMills = System.currentTimeMillis();
	private OnResultListener listener;
	UdbSendSmsReq4Reg request;

	public SendSmsRegCallBack(OpenUdbSdk openUdbSdk,
			OnResultListener listener, UdbSendSmsReq4Reg request,
			long startMills) {
		this.sdk = openUdbSdk;
		this.listener = listener;
		this.request = request;
		this.startMills = startMills;
	}

	@Override
	public void onFail(String msg) {
		com.yy.android.udbopensdk.connect.DataReport.Report_new(
				"UdbSendSmsReq4Reg", startMills, startMills,
				System.currentTimeMillis(), "", request.getPhone(), "", "",
				"-1", msg, sdk.currip);
		if (this.listener != null) {
			this.listener.onFail(msg);
		}
	}

	@Override
	public void onResult(IUdbResult result, Object update) {
		// Updated for every response, before the type check.
		sdk.preSendSmsMills = System.currentTimeMillis();
		// The listener is notified only inside this branch, so a null or differently typed result
		// never reaches it.
		if (result != null && result instanceof SendSmsCode4RegAck) {
			SendSmsCode4RegAck res = (SendSmsCode4RegAck) result;
			com.yy.android.udbopensdk.connect.DataReport.Report_new(
					"UdbSendSmsReq4Reg", startMills, startMills,
					System.currentTimeMillis(), "", request.getPhone(), "", "",
					res.resCode + "", res.reason, sdk.currip);
			String strCallBack = res.strCallBack;
			// A null or empty callback string leaves the previously stored sdk.callbackData
			// unchanged.
			if (strCallBack != null && !strCallBack.isEmpty()) {
				sdk.callbackData = strCallBack;
				// Saving also passes sdk.curryyuid, so it is skipped while no uid is set and the
				// string then stays only in memory.
				if (sdk.callbackData != null && sdk.curryyuid != null) {
					UdbPrefs.saveInfoCallback(sdk.context, sdk.callbackData,
							sdk.curryyuid);
				}
			}
			if (this.listener != null) {
				this.listener.onResult(result);
			}
		}
	}
}
