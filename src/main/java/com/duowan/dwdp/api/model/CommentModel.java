/*
 * Mutable holder for one comment; its reply list holds further CommentModel objects, so replies
 * can nest to any depth.
 */
package com.duowan.dwdp.api.model;

import java.util.ArrayList;

public class CommentModel {
	public long created;
	public String username, udb_name, yyuid, other_uid, other_login, contents, contents_merge, comment_id,
	comment_parent_id, comment_parent_ids, comment_article_id, comment_reply_id, comment_url, bbs_uid, avatar,
	user_url, comment_uniqid, user_ip, is_deleted, pre_audit, user_img_min, user_img_center, user_img_max, vote, oppose;
	public int comment_reply_total;
	public ArrayList<CommentModel> reply;
}
