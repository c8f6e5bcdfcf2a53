/*
 * String-only holder; start and end times stay as unparsed text.
 */
package com.duowan.dwdp.api.model;

public class LiveInfoModel {
	public String match_full_name, code, match_name, intro, start_time, end_time, logo, banner;
}
