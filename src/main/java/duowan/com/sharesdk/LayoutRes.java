/*
 * Lists layout resource IDs: the share screen and the view inflated for each share item.
 */
package duowan.com.sharesdk;

public final class LayoutRes {
    public static final int activity_share = 0x7f04000b;
    public static final int share_item = 0x7f04003f;
}
