/*
 * The socket callback of each OpenUdbSdk request. It logs a report for every failure and every
 * login reply, keeps second-factor state on the SDK, and saves any account data the request
 * derived. It then hands the result to the caller's listener. Reporting and the SDK changes come
 * first, so the listener already sees the updated state.
 */
package com.yy.android.udbopensdk;

import com.yy.android.udbopensdk.callback.ISocketCallBack;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.DataReport;
import com.yy.android.udbopensdk.connect.request.UdbRequest;
import com.yy.android.udbopensdk.db.DbUtils;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.LoginAck2;

/**
 * Ends a login request: a second-factor reply leaves the login pending in the SDK, a success
 * saves the account (signed in last) before the listener hears of it.
 */
final class LoginCallBack implements ISocketCallBack {
	final OpenUdbSdk sdk;
	/**
	 * The constructor overwrites this with the start time taken when the request was sent.
	 */
	long startMills = System.currentTimeMillis();
	private OnResultListener listener;
	UdbRequest request;

	public LoginCallBack(OpenUdbSdk openUdbSdk, OnResultListener listener,
			UdbRequest request, long startMills) {
		this.sdk = openUdbSdk;
		this.listener = listener;
		this.request = request;
		this.startMills = startMills;
	}

	@Override
	public void onFail(String msg) {
		// startMills is passed as both the request id and the start time, so the logged time is
		// end minus send time; "-1" marks a failure with no server reply.
		DataReport.Report_new(request.uri, startMills, startMills,
				System.currentTimeMillis(), "", request.account, "", "", "-1",
				msg, sdk.currip);
		if (this.listener != null) {
			this.listener.onFail(msg);
		}
	}

	@Override
	public void onResult(IUdbResult result, Object update) {
		if (result instanceof LoginAck2) {
			LoginAck2 res = (LoginAck2) result;
			DataReport.Report_new(request.uri, startMills, startMills,
					System.currentTimeMillis(), "" + res.yyuid, request.account,
					"", "", "" + res.resCode, res.reason, sdk.currip);
			// Keeps the session and account so that a later LoginWithMobileToken, LoginWithHWToken
			// or LoginWithSMSCode can send them; only a reply with code 2 sets them.
			if (res.resCode == 2) {
				sdk.pendingSession = res.session;
				sdk.pendingAccount = request.account;
			}
		}
		// Runs for any result, not only LoginAck2, whenever the request derived account data from
		// it; the saved account's yyuid becomes curryyuid.
		if (update instanceof AccountData) {
			AccountData accountData = (AccountData) update;
			DbUtils.insert(accountData);
			DbUtils.updateAllStatusExceptOne(1, accountData.getYyUid(), 0);
			sdk.curryyuid = accountData.getYyUid();
		}
		// With no listener, the result is still reported and saved.
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}
}
