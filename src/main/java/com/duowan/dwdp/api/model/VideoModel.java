/*
 * Base holder of video fields that LiveVideoModel extends. Most counts, times and durations are
 * Strings, while video_raw_upload_time is a long and is_support is a boolean.
 */
package com.duowan.dwdp.api.model;

public class VideoModel {
    public String video_url, user_avatar, user_homepage, user_nickname, user_id,
            update_time, video_title, video_intro, user_signture, video_zan_num,
            video_play_num, video_cai_num, video_can_play, video_comment_num,
            video_channel, video_channel_lable, video_channel_url, video_cover,
            video_duration, video_upload_time, video_raw_duration, video_raw_play_num,
            video_raw_comment_num, video_source_client, video_status, video_subtitle,
            video_tags, vid;

    public long video_raw_upload_time;
    public boolean is_support;
}
