/*
 * Constant int IDs of color resources. They are keys into the packaged resource table, not ARGB
 * values. Entries are ordered by name, and except for forget_password_selector their values rise
 * with that order.
 */
package com.duowan.login;

/**
 * Color resource IDs.
 */
public final class ColorRes {
    public static final int activity_activate_user_bg = 0x7f080000;

    public static final int cancel_normal_color = 0x7f080002;

    public static final int cancel_pressed_color = 0x7f080003;

    public static final int cancel_text_color = 0x7f080004;

    public static final int forget_password_color = 0x7f080010;

    public static final int forget_password_pressed_color = 0x7f080011;

    public static final int forget_password_selector = 0x7f080051;

    public static final int login_divider = 0x7f08001b;

    public static final int login_item_selected_color = 0x7f08001c;

    public static final int login_popup_bg = 0x7f08001d;

    /**
     * StatusBarActivity returns this as its default status bar color and passes it to
     * setBackgroundResource, which treats it as a resource ID. Because 0x7f08001e is positive,
     * setStatusBarBackground takes its bar-view branch.
     */
    public static final int login_title_bar_bg = 0x7f08001e;

    public static final int login_white = 0x7f08001f;

    public static final int register_login_btn_disable_color = 0x7f080025;

    public static final int register_login_btn_normal_color = 0x7f080026;

    public static final int register_login_btn_pressed_color = 0x7f080027;

    public static final int register_login_hint_color = 0x7f080028;

    public static final int register_login_input_color = 0x7f080029;

    public static final int share_bg = 0x7f08002d;

    public static final int share_item_text_color = 0x7f08002e;

    public static final int share_title_text_color = 0x7f08002f;

    public static final int title_bar_bg = 0x7f080034;

    public static final int white = 0x7f080050;
}
