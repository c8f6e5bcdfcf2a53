/*
 * Lists integer drawable resource IDs for the share icons, their highlighted versions, the
 * per-platform selectors and the cancel button selector.
 */
package duowan.com.sharesdk;

public final class DrawableRes {
    public static final int cancel_selector = 0x7f020003;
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
    /**
     * ShareActivity's default items draw these five selectors as the top icon of each grid cell.
     */
    public static final int share_to_pengyouquan_selector = 0x7f020084;
    public static final int share_to_qq_selector = 0x7f020085;
    public static final int share_to_qzone_selector = 0x7f020086;
    public static final int share_to_wechat_selector = 0x7f020087;
    public static final int share_to_weibo_selector = 0x7f020088;
}
