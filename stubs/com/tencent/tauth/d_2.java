/* Stand-in for the QQ Open SDK's error (UiError); b is the message. */
package com.tencent.tauth;

public class d_2 {
	public String b;
}
