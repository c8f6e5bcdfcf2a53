/*
 * Constant int IDs of layout resources, the values setContentView or LayoutInflater.inflate take,
 * each a key into the packaged resource table. Entries are ordered by name with rising values.
 */
package com.duowan.login;

/**
 * Layout resource IDs.
 */
public final class LayoutRes {
    public static final int account_manager_item_view = 0x7f040000;

    public static final int activity_account_manager = 0x7f040001;

    public static final int activity_activate_user = 0x7f040002;

    public static final int activity_login = 0x7f040007;

    public static final int activity_share = 0x7f04000b;

    public static final int login_activity_web = 0x7f040039;

    public static final int login_fragment_progress_dialog = 0x7f04003a;

    public static final int popup_gender = 0x7f04003c;

    public static final int popup_switch_account = 0x7f04003d;

    public static final int share_item = 0x7f04003f;
}
