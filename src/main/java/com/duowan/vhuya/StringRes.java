/*
 * Nine string constants whose values run consecutively in list order; as compile-time constants
 * they are copied into the code that reads them. vhuya_send_barrage shares its name with an IdRes
 * field of a different value.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class StringRes {
        public static final int vhuya_app_name = 0x7f0b006e;
        public static final int vhuya_duration_format_time = 0x7f0b006f;
        public static final int vhuya_hint_barrage = 0x7f0b0070;
        public static final int vhuya_lockscreen_transport_pause_description = 0x7f0b0071;
        public static final int vhuya_lockscreen_transport_play_description = 0x7f0b0072;
        public static final int vhuya_player_error_text_invalid_progressive_playback = 0x7f0b0073;
        public static final int vhuya_player_error_text_unknown = 0x7f0b0074;
        public static final int vhuya_send_barrage = 0x7f0b0075;
        public static final int vhuya_start_play_time = 0x7f0b0076;
}
