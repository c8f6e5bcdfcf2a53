/* Stand-in for the Weibo SDK's share reply: errCode 0 ok, 1 cancelled, 2 failed with errMsg. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
