/*
 * Holder for one message; its type String can be compared with the TYPE_REPLY and TYPE_SUPPORT
 * constants, and ctime is a long.
 */
package com.duowan.dwdp.api.model;

public class UserMessageModel {
	public static final String TYPE_REPLY = "reply";
	public static final String TYPE_SUPPORT = "support";
	public String uniqid;
	public long ctime;
	public String vid, yyuid, type, avatar, username, 
	domain, url, contents, pcomment_id, pyyuid, pusername, pcontents, video_title, video_cover;
}
