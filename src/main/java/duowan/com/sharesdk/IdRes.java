/*
 * Lists integer view ID constants. ShareActivity matches a clicked view's ID against the five
 * platform IDs to choose a share target, and against root_view and tv_cancel to close the screen.
 */
package duowan.com.sharesdk;

public final class IdRes {
    public static final int alignBounds = 0x7f0a0011;
    public static final int alignMargins = 0x7f0a0012;
    public static final int bottom = 0x7f0a0013;
    public static final int center = 0x7f0a0006;
    public static final int center_horizontal = 0x7f0a0014;
    public static final int center_vertical = 0x7f0a0015;
    public static final int clip_horizontal = 0x7f0a0016;
    public static final int clip_vertical = 0x7f0a0017;
    public static final int end = 0x7f0a0018;
    public static final int fill = 0x7f0a0019;
    public static final int fill_horizontal = 0x7f0a001a;
    public static final int fill_vertical = 0x7f0a001b;
    /**
     * The grid that ShareActivity fills with one cell per share item.
     */
    public static final int gridlayout = 0x7f0a0057;
    public static final int horizontal = 0x7f0a000f;
    public static final int left = 0x7f0a001c;
    /**
     * The five platform IDs are also set as the IDs of the default item views, so onClick can
     * branch on them.
     */
    public static final int pengyouquan = 0x7f0a0001;
    public static final int qq = 0x7f0a0002;
    public static final int qzone = 0x7f0a0003;
    public static final int right = 0x7f0a001d;
    /**
     * A tap on the root view behind the grid closes the screen, the same as a tap on tv_cancel.
     */
    public static final int root_view = 0x7f0a0056;
    public static final int start = 0x7f0a001e;
    public static final int top = 0x7f0a001f;
    public static final int tv_cancel = 0x7f0a0058;
    public static final int vertical = 0x7f0a0010;
    public static final int wechat = 0x7f0a0004;
    public static final int weibo = 0x7f0a0005;
}
