/*
 * Flat holder of one user comment; ctime is its only non-String field.
 */
package com.duowan.dwdp.api.model;

public class UserCommentModel {
	public long ctime;
	public String vid, yyuid, username, type, comment_url, comment_id, comment_parent_id, 
	comment_uniqid, avatar, contents, contents_merge, video_cover, video_title;
}
