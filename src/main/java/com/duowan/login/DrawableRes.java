/*
 * Constant int IDs of drawable resources, for calls that take a drawable resource ID such as
 * setImageResource or setBackgroundResource. Each is a key into the packaged resource table.
 * Entries are ordered by name, and their values rise with that order, from 0x7f020002 up to
 * 0x7f020088.
 */
package com.duowan.login;

/**
 * Drawable resource IDs.
 */
public final class DrawableRes {
    public static final int app_logo = 0x7f020002;

    public static final int cancel_selector = 0x7f020003;

    public static final int ico_account = 0x7f02001a;

    public static final int ico_password = 0x7f020031;

    /**
     * The ico_ entries for pengyouquan, qq, qzone, wechat and weibo come in pairs of a plain name
     * and a _highlighted name. ico_account and ico_password have no such pair.
     */
    public static final int ico_pengyouquan = 0x7f020032;

    public static final int ico_pengyouquan_highlighted = 0x7f020033;

    public static final int ico_qq = 0x7f020034;

    public static final int ico_qq_highlighted = 0x7f020035;

    public static final int ico_qzone = 0x7f020036;

    public static final int ico_qzone_highlighted = 0x7f020037;

    public static final int ico_wechat = 0x7f02003e;

    public static final int ico_wechat_highlighted = 0x7f02003f;

    public static final int ico_weibo = 0x7f020040;

    public static final int ico_weibo_highlighted = 0x7f020041;

    public static final int login_account = 0x7f020055;

    public static final int login_account_checkbox_selector = 0x7f020056;

    public static final int login_add_account = 0x7f020057;

    public static final int login_arrow = 0x7f020058;

    /**
     * login_back, login_delete, login_qq, login_wechat and login_weibo each have a _selected and a
     * _selector entry beside them, so there are three separate IDs per name.
     */
    public static final int login_back = 0x7f020059;

    public static final int login_back_selected = 0x7f02005a;

    public static final int login_back_selector = 0x7f02005b;

    public static final int login_checkbox_active = 0x7f02005c;

    public static final int login_checkbox_inactive = 0x7f02005d;

    public static final int login_common_select_item_selector = 0x7f02005e;

    public static final int login_delete = 0x7f02005f;

    public static final int login_delete_selected = 0x7f020060;

    public static final int login_delete_selector = 0x7f020061;

    public static final int login_item_selector = 0x7f020062;

    public static final int login_loading = 0x7f020063;

    public static final int login_password = 0x7f020064;

    public static final int login_progress_dialog = 0x7f020065;

    public static final int login_progress_dialog_bg = 0x7f020066;

    public static final int login_qq = 0x7f020067;

    public static final int login_qq_selected = 0x7f020068;

    public static final int login_qq_selector = 0x7f020069;

    public static final int login_register_login_form_bg = 0x7f02006a;

    public static final int login_register_login_selector = 0x7f02006b;

    public static final int login_wechat = 0x7f02006c;

    public static final int login_wechat_selected = 0x7f02006d;

    public static final int login_wechat_selector = 0x7f02006e;

    public static final int login_weibo = 0x7f02006f;

    public static final int login_weibo_selected = 0x7f020070;

    public static final int login_weibo_selector = 0x7f020071;

    public static final int nav_back = 0x7f020077;

    public static final int nav_share = 0x7f020078;

    /**
     * Each of the five names with ico_ pairs also has a share_to_ selector entry here, under its
     * own ID.
     */
    public static final int share_to_pengyouquan_selector = 0x7f020084;

    public static final int share_to_qq_selector = 0x7f020085;

    public static final int share_to_qzone_selector = 0x7f020086;

    public static final int share_to_wechat_selector = 0x7f020087;

    public static final int share_to_weibo_selector = 0x7f020088;
}
