/* Stand-in for the Weibo SDK's message (WeiboMultiMessage): a text, c web page. */
package com.sina.weibo.sdk.a;

public class p {
	public h a;
	public n c;
}
