/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk):  receives WeChat's reply in <package>.wxapi.WXEntryActivity. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
