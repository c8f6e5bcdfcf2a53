/*
 * Constant int IDs of string resources, for APIs that take a string resource ID such as getString
 * or setText(int). Each int is a key into the packaged resource table, not the text itself.
 * Entries are ordered by name, and their values rise with that order, from 0x7f0b0000 up to
 * 0x7f0b0078.
 */
package com.duowan.login;

/**
 * String resource IDs.
 */
public final class StringRes {
    /**
     * Values are not consecutive, for example app_name is 0x7f0b0009 and cancel is 0x7f0b000c, so
     * adjacent names need not have adjacent IDs.
     */
    public static final int account_hint = 0x7f0b0000;

    public static final int account_manager = 0x7f0b0001;

    public static final int account_manager_add = 0x7f0b0002;

    public static final int account_manager_delete = 0x7f0b0003;

    public static final int account_manager_edit = 0x7f0b0004;

    public static final int account_manager_logout = 0x7f0b0005;

    public static final int account_manager_switch = 0x7f0b0006;

    public static final int app_name = 0x7f0b0009;

    public static final int cancel = 0x7f0b000c;

    public static final int close = 0x7f0b000e;

    public static final int code_hint = 0x7f0b000f;

    public static final int code_hw_token_hint = 0x7f0b0010;

    public static final int code_mobile_token_hint = 0x7f0b0011;

    public static final int code_sms_hint = 0x7f0b0012;

    public static final int confirm = 0x7f0b0017;

    public static final int email_hint = 0x7f0b0018;

    public static final int female = 0x7f0b0020;

    public static final int forget_password = 0x7f0b0023;

    public static final int gender_hint = 0x7f0b0024;

    public static final int login = 0x7f0b0035;

    public static final int male = 0x7f0b0037;

    public static final int nickname_desc = 0x7f0b0046;

    public static final int nickname_hint = 0x7f0b0047;

    public static final int password_hint = 0x7f0b0049;

    /**
     * pengyouquan, qq, qzone, wechat and weibo share their names with IdRes entries, yet each
     * class holds different values. An ID from one class passed where the other is expected finds
     * a different resource or none.
     */
    public static final int pengyouquan = 0x7f0b004a;

    public static final int perfection_profile = 0x7f0b004b;

    public static final int qq = 0x7f0b004f;

    public static final int qzone = 0x7f0b0050;

    public static final int register = 0x7f0b0052;

    public static final int share_cancel = 0x7f0b005f;

    public static final int share_to = 0x7f0b0060;

    public static final int sms_hint = 0x7f0b0062;

    public static final int submit_profile = 0x7f0b0063;

    public static final int third_part_login = 0x7f0b0067;

    public static final int wechat = 0x7f0b0077;

    public static final int weibo = 0x7f0b0078;
}
