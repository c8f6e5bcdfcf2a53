/* Stand-in for the Weibo SDK's text object (TextObject): a action URL, g text. */
package com.sina.weibo.sdk.a;

public class h {
	public String a;
	public String g;
}
