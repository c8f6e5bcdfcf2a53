/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk):  a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
