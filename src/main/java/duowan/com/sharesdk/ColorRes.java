/*
 * Lists integer color resource IDs; BaseShareActivity uses share_bg as its default status bar
 * strip color.
 */
package duowan.com.sharesdk;

public final class ColorRes {
    public static final int cancel_normal_color = 0x7f080002;
    public static final int cancel_pressed_color = 0x7f080003;
    public static final int cancel_text_color = 0x7f080004;
    public static final int share_bg = 0x7f08002d;
    public static final int share_item_text_color = 0x7f08002e;
    public static final int share_title_text_color = 0x7f08002f;
}
