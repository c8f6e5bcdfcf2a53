/* Stand-in for the Weibo SDK's share request (SendMultiMessageToWeiboRequest): a transaction, b message. */
package com.sina.weibo.sdk.a.a;

import com.sina.weibo.sdk.a.p;

public class i {
	public String a;
	public p b;
}
