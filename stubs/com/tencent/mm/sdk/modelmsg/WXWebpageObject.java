/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk):  a web page link in a message. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
