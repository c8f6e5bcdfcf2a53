/*
 * Lists integer string resource IDs for the platform labels, the cancel button and the share
 * title.
 */
package duowan.com.sharesdk;

public final class StringRes {
    public static final int pengyouquan = 0x7f0b004a;
    public static final int qq = 0x7f0b004f;
    public static final int qzone = 0x7f0b0050;
    public static final int share_cancel = 0x7f0b005f;
    public static final int share_to = 0x7f0b0060;
    public static final int wechat = 0x7f0b0077;
    public static final int weibo = 0x7f0b0078;
}
