/*
 * Layout constants; vhuya_fragment_activity, vhuya_fragment_player and vhuya_fullscreen_activity
 * are used by FragmentActivity, PlayerFragment and FullscreenPlayerActivity, which then look up
 * container views inside them.
 */
package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class LayoutRes {
        public static final int vhuya_player_activity = 0x7f040046;
        public static final int vhuya_fragment_activity = 0x7f040042;
        public static final int vhuya_fragment_player = 0x7f040043;
        public static final int vhuya_fullscreen_activity = 0x7f040044;
        public static final int vhuya_landscape_controller_view = 0x7f040045;
        public static final int vhuya_portrait_controller_view = 0x7f040047;
        public static final int vhuya_rate_dropdown_view = 0x7f040048;
        public static final int vhuya_volume_brightness_view = 0x7f040049;
}
