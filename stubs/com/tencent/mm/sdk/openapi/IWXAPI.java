/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk):  the API handle; WXAPIFactory makes it. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean isWXAppInstalled();
	boolean isWXAppSupportAPI();
	boolean registerApp(String appId);
	boolean sendReq(BaseReq req);
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
