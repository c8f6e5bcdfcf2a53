/*
 * Holder whose counts and times are all Strings; is_followed is its only boolean field.
 */
package com.duowan.dwdp.api.model;

public class UserModel {
	public String yyuid, nickname, avatar, type, video_num, upload_count, like_count, comment_count,
	follow_num, fans_num,history_count, notice_count, signature, ctime, ltime, ftime, status, ip;
	public boolean is_followed;
}
