/*
 * Forty-eight int constants, listed alphabetically, each value one greater than the field above
 * it. As static final fields with literal values, they are compiled into the code that reads them,
 * so a changed value takes effect only in rebuilt callers.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class DrawableRes {
        public static final int vhuya_barrage_bg = 0x7f02008f;
        /**
         * Suffixes 1 to 8 match those of vhuya_barrage_color1 to 8 in ColorStateRes; here the
         * eight values run consecutively from vhuya_barrage_color_selector1.
         */
        public static final int vhuya_barrage_color_selector1 = 0x7f020090;
        public static final int vhuya_barrage_color_selector2 = 0x7f020091;
        public static final int vhuya_barrage_color_selector3 = 0x7f020092;
        public static final int vhuya_barrage_color_selector4 = 0x7f020093;
        public static final int vhuya_barrage_color_selector5 = 0x7f020094;
        public static final int vhuya_barrage_color_selector6 = 0x7f020095;
        public static final int vhuya_barrage_color_selector7 = 0x7f020096;
        public static final int vhuya_barrage_color_selector8 = 0x7f020097;
        public static final int vhuya_barrage_off = 0x7f020098;
        public static final int vhuya_barrage_on = 0x7f020099;
        public static final int vhuya_barrage_selector = 0x7f02009a;
        public static final int vhuya_dropdown_bg = 0x7f02009b;
        public static final int vhuya_error_bg = 0x7f02009c;
        /**
         * full_non_screen_selector and non_full_screen_selector are two distinct names with
         * distinct values.
         */
        public static final int vhuya_full_non_screen_selector = 0x7f02009d;
        public static final int vhuya_full_screen_icon = 0x7f02009e;
        public static final int vhuya_full_screen_selected_icon = 0x7f02009f;
        /**
         * Several features come as an icon, a selected icon and a selector, e.g. full screen, non
         * full screen, go back, rate arrow and thumb. Each is a separate int, so swapping one for
         * another compiles without error.
         */
        public static final int vhuya_full_screen_selector = 0x7f0200a0;
        public static final int vhuya_go_back = 0x7f0200a1;
        public static final int vhuya_go_back_selected = 0x7f0200a2;
        public static final int vhuya_go_back_selector = 0x7f0200a3;
        public static final int vhuya_loading = 0x7f0200a4;
        public static final int vhuya_lock = 0x7f0200a5;
        public static final int vhuya_lock_selector = 0x7f0200a6;
        public static final int vhuya_non_full_screen_icon = 0x7f0200a7;
        public static final int vhuya_non_full_screen_selected_icon = 0x7f0200a8;
        public static final int vhuya_non_full_screen_selector = 0x7f0200a9;
        public static final int vhuya_pause_icon = 0x7f0200aa;
        public static final int vhuya_pause_video_selector = 0x7f0200ab;
        public static final int vhuya_play_icon = 0x7f0200ac;
        public static final int vhuya_play_video_selector = 0x7f0200ad;
        public static final int vhuya_progress = 0x7f0200ae;
        public static final int vhuya_progress_bg = 0x7f0200af;
        public static final int vhuya_progress_secondary = 0x7f0200b0;
        public static final int vhuya_rate_arrow_icon = 0x7f0200b1;
        public static final int vhuya_rate_arrow_selected_icon = 0x7f0200b2;
        public static final int vhuya_rate_dropdown_selector = 0x7f0200b3;
        public static final int vhuya_seek_bar_selector = 0x7f0200b4;
        public static final int vhuya_seek_bar_thumb_selector = 0x7f0200b5;
        public static final int vhuya_share_icon = 0x7f0200b6;
        public static final int vhuya_share_selector = 0x7f0200b7;
        public static final int vhuya_thumb_icon = 0x7f0200b8;
        public static final int vhuya_thumb_selected_icon = 0x7f0200b9;
        public static final int vhuya_unlock = 0x7f0200ba;
        public static final int vhuya_video_brightness_bg = 0x7f0200bb;
        public static final int vhuya_video_loading = 0x7f0200bc;
        public static final int vhuya_video_loading_progress_bg = 0x7f0200bd;
        /**
         * Spelled volumn as declared; callers must use this exact name.
         */
        public static final int vhuya_video_volumn_bg = 0x7f0200be;
}
