/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk):  WeChat's reply; errCode 0 ok, -2 cancelled by the user. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
}
