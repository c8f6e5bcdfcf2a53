/*
 * Plain public String fields with no behavior, grouped in one holder.
 */
package com.duowan.dwdp.api.model;

public class CommentInfo {
	public String total_num, com_num, uniqid, PHPSESSIONID, login, exist, tutsau_show_num, is_tutsau, support_word, content_key, 
	oppose_word, vote_img, color_class, flag_name, list_type;
}
