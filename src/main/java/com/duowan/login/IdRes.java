/*
 * Constant int IDs of views, of the kind findViewById takes, each a key into the packaged resource
 * table. Entries are ordered by name, but unlike the other resource classes here their values are
 * not. For example, btn_login is 0x7f0a003f while the later btn_submit is 0x7f0a002f, so a field's
 * position says nothing about its value.
 */
package com.duowan.login;

/**
 * View ID resource IDs.
 */
public final class IdRes {
    /**
     * Layout words such as center, fitXY and vertical share this ID space with view names carrying
     * et_, iv_, ll_, rl_ and tv_ prefixes. Every value in the class is distinct.
     */
    public static final int alignBounds = 0x7f0a0011;

    public static final int alignMargins = 0x7f0a0012;

    public static final int bottom = 0x7f0a0013;

    public static final int btn_login = 0x7f0a003f;

    public static final int btn_submit = 0x7f0a002f;

    public static final int center = 0x7f0a0006;

    public static final int centerCrop = 0x7f0a0007;

    public static final int centerInside = 0x7f0a0008;

    public static final int center_horizontal = 0x7f0a0014;

    public static final int center_vertical = 0x7f0a0015;

    public static final int clip_horizontal = 0x7f0a0016;

    public static final int clip_vertical = 0x7f0a0017;

    public static final int divider = 0x7f0a0025;

    public static final int end = 0x7f0a0018;

    /**
     * et_account, et_password, ll_code, et_code, iv_code, tv_code and btn_login hold the
     * consecutive values 0x7f0a0039 to 0x7f0a003f.
     */
    public static final int et_account = 0x7f0a0039;

    public static final int et_code = 0x7f0a003c;

    public static final int et_email = 0x7f0a002e;

    public static final int et_nickname = 0x7f0a002c;

    public static final int et_password = 0x7f0a003a;

    public static final int fill = 0x7f0a0019;

    public static final int fill_horizontal = 0x7f0a001a;

    public static final int fill_vertical = 0x7f0a001b;

    public static final int fitCenter = 0x7f0a0009;

    public static final int fitEnd = 0x7f0a000a;

    public static final int fitStart = 0x7f0a000b;

    public static final int fitXY = 0x7f0a000c;

    public static final int fl_popup = 0x7f0a0068;

    public static final int focusCrop = 0x7f0a000d;

    public static final int gridlayout = 0x7f0a0057;

    public static final int horizontal = 0x7f0a000f;

    public static final int iv_avatar = 0x7f0a0022;

    public static final int iv_back = 0x7f0a0026;

    public static final int iv_code = 0x7f0a003d;

    public static final int iv_current = 0x7f0a0024;

    public static final int iv_edit = 0x7f0a0021;

    public static final int iv_qq = 0x7f0a0043;

    public static final int iv_wechat = 0x7f0a0041;

    public static final int iv_weibo = 0x7f0a0042;

    public static final int left = 0x7f0a001c;

    public static final int ll_account = 0x7f0a0029;

    public static final int ll_account_item = 0x7f0a0020;

    public static final int ll_code = 0x7f0a003b;

    public static final int ll_logout = 0x7f0a002b;

    public static final int none = 0x7f0a000e;

    /**
     * pengyouquan, qq, qzone, wechat and weibo take the five lowest values here, 0x7f0a0001 to
     * 0x7f0a0005. StringRes uses the same names with different numbers, so only these belong in
     * view lookups.
     */
    public static final int pengyouquan = 0x7f0a0001;

    public static final int qq = 0x7f0a0002;

    public static final int qzone = 0x7f0a0003;

    public static final int right = 0x7f0a001d;

    public static final int rl_account_add = 0x7f0a002a;

    public static final int root_view = 0x7f0a0056;

    public static final int start = 0x7f0a001e;

    public static final int top = 0x7f0a001f;

    public static final int tv_cancel = 0x7f0a0058;

    public static final int tv_code = 0x7f0a003e;

    public static final int tv_confirm = 0x7f0a0032;

    public static final int tv_edit = 0x7f0a0028;

    public static final int tv_female = 0x7f0a00df;

    public static final int tv_forget_password = 0x7f0a0040;

    public static final int tv_gender = 0x7f0a002d;

    public static final int tv_loading = 0x7f0a00d8;

    public static final int tv_male = 0x7f0a00de;

    public static final int tv_nickname = 0x7f0a0023;

    public static final int tv_register = 0x7f0a0044;

    public static final int tv_title = 0x7f0a0027;

    public static final int vertical = 0x7f0a0010;

    public static final int web_custom = 0x7f0a00d7;

    public static final int web_toolbar = 0x7f0a00d3;

    public static final int web_toolbar_back = 0x7f0a00d4;

    public static final int web_toolbar_close = 0x7f0a00d5;

    public static final int web_toolbar_title = 0x7f0a00d6;

    public static final int web_view = 0x7f0a0088;

    public static final int wechat = 0x7f0a0004;

    public static final int weibo = 0x7f0a0005;
}
