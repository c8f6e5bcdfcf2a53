/*
 * Int view-id constants; FragmentActivity, FullscreenPlayerActivity and PlayerFragment pass
 * vhuya_fragment_container, vhuya_fl_player_container and vhuya_ll_container to the fragment
 * manager and findViewById. The 38 values are distinct and form one unbroken run, but the fields
 * are not listed in value order.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class IdRes {
        public static final int vhuya_btn_stop = 0x7f0a010f;
        public static final int vhuya_btn_next = 0x7f0a0110;
        public static final int vhuya_barrage_bar = 0x7f0a0111;
        public static final int vhuya_iv_bg = 0x7f0a0113;
        public static final int vhuya_rg_rate = 0x7f0a0112;
        /**
         * FullscreenPlayerActivity casts this view to FrameLayout, so it must be one; if the
         * layout lacks it, findViewById returns null and addView throws.
         */
        public static final int vhuya_fl_player_container = 0x7f0a00f0;
        /**
         * Used both to add the fragment and, after recreation, to find it again, so both calls
         * must name the same container.
         */
        public static final int vhuya_fragment_container = 0x7f0a00ee;
        public static final int vhuya_iv_thumbnail = 0x7f0a00f1;
        /**
         * PlayerFragment casts the view with this id to LinearLayout.
         */
        public static final int vhuya_ll_container = 0x7f0a00ef;
        public static final int vhuya_progress_bar = 0x7f0a00f2;
        public static final int vhuya_tv_error_tip = 0x7f0a00f3;
        public static final int vhuya_top_bar = 0x7f0a00f4;
        public static final int vhuya_btn_back = 0x7f0a00f5;
        public static final int vhuya_tv_title = 0x7f0a00f6;
        public static final int vhuya_btn_barrage = 0x7f0a0103;
        public static final int vhuya_btn_full_screen = 0x7f0a0105;
        public static final int vhuya_tv_rate = 0x7f0a0104;
        public static final int vhuya_tv_duration = 0x7f0a0101;
        public static final int vhuya_tv_play_time = 0x7f0a0100;
        public static final int vhuya_bottom_bar = 0x7f0a00fd;
        public static final int vhuya_seekbar = 0x7f0a00fe;
        public static final int vhuya_btn_play = 0x7f0a00fa;
        public static final int vhuya_btn_lock = 0x7f0a00fb;
        /**
         * Same name as ColorRes.vhuya_barrage_color but a different value; qualify it with the
         * class name.
         */
        public static final int vhuya_barrage_color = 0x7f0a00fc;
        public static final int vhuya_et_barrage = 0x7f0a00f8;
        public static final int vhuya_btn_share = 0x7f0a00f9;
        /**
         * StringRes also declares vhuya_send_barrage, with another value.
         */
        public static final int vhuya_send_barrage = 0x7f0a00f7;
        public static final int vhuya_cb_barrage = 0x7f0a0102;
        public static final int vhuya_text_url = 0x7f0a0106;
        public static final int vhuya_text_speed = 0x7f0a0107;
        public static final int vhuya_control = 0x7f0a0109;
        public static final int vhuya_video_view = 0x7f0a0108;
        public static final int vhuya_ll_time = 0x7f0a00ff;
        public static final int vhuya_ly_seekbar = 0x7f0a010a;
        public static final int vhuya_txt_current_duration = 0x7f0a010b;
        public static final int vhuya_seek = 0x7f0a010c;
        public static final int vhuya_txt_total_duration = 0x7f0a010d;
        public static final int vhuya_ly_controll = 0x7f0a010e;
}
