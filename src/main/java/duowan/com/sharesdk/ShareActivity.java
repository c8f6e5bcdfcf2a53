/*
 * Shows a grid of share targets and starts a share on the platform that is tapped.
 * startShareWithIntent puts title, description, url and image into the intent extras, and onCreate
 * reads them back into a ShareParams object, fills the grid and registers itself with ShareHelper
 * as the UI callback. onClick picks the platform from the clicked view's ID, registers the app
 * key, copies the keys into the shared ShareParams and calls the matching ShareHelper share
 * method. Subclasses change behavior through the hooks getCustomItems, getExtraItems,
 * getColumnCount, onShareItemSelected and onShareClick.
 */
package duowan.com.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseShareActivity implements View.OnClickListener, ShareUiCallback {

    /**
     * Built once in onCreate and changed by onClick before each share, so key fields set for one
     * platform stay set when another platform is tapped later.
     */
    private ShareParams shareContent;
    /**
     * The last grid item tapped; onShareSuccess passes it to onShareItemSelected.
     */
    private ShareItem selectedItem;

    private GridLayout gridLayout;

    /**
     * The extras are read back in onCreate under the same keys. The context must be a
     * FragmentActivity or the cast below throws. Passing 0, 0 turns off the transition
     * animation.
     */
    public static void startShareWithIntent(Context context, Intent intent, String title, String description, String url,
            String image) {
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("url", url);
        intent.putExtra("image", image);

        context.startActivity(intent);
        ((android.support.v4.app.FragmentActivity) context).overridePendingTransition(0, 0);
    }

    /**
     * Opens ShareActivity itself; subclasses can call startShareWithIntent with an intent aimed at
     * their own class.
     */
    public static void share(Context context, String title, String description, String url, String image) {
        startShareWithIntent(context, new Intent(context, ShareActivity.class), title, description, url, image);
    }


    private void addShareItems(List<ShareItem> items) {
        final LayoutInflater inflater = LayoutInflater.from(this);

        final int count = items.size();
        for (int i = 0; i < count; i++) {
            ShareItem item = items.get(i);
            // Inflated without attaching to the grid so that the addView call below attaches it
            // exactly once.
            TextView tv = (TextView) inflater.inflate(LayoutRes.share_item, gridLayout, false);
            // The item's ID becomes the view ID that onClick branches on, and the tag keeps the
            // whole item for selectedItem.
            tv.setId(item.id);
            tv.setTag(item);
            tv.setText(item.text);
            // The icon goes in the top slot, so it is drawn above the label.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            tv.setOnClickListener(this);

            gridLayout.addView(tv);
        }
    }

    private void setupGrid() {
        List<ShareItem> items = getCustomItems();
        // A non-null empty list from getCustomItems leaves the grid empty; only null falls back to
        // the defaults.
        if (items == null) items = defaultItems();

        if (items != null && items.size() > 0) {

            int colu = getColumnCount();
            // Rounds up so that a partial last row still gets a row: 5 items in 3 columns give 1 +
            // 1 = 2 rows, and 6 items give exactly 2. getColumnCount must return a positive
            // number, or this division throws.
            int row = items.size() / colu + (items.size() % colu == 0 ? 0 : 1);

            gridLayout.setRowCount(row);
            gridLayout.setColumnCount(colu);

            addShareItems(items);
        }
    }

    private List<ShareItem> defaultItems() {
        List<ShareItem> items = new ArrayList<ShareItem>();
        items.add(new ShareItem(IdRes.wechat, DrawableRes.share_to_wechat_selector, StringRes.wechat, 0));
        items.add(new ShareItem(IdRes.pengyouquan, DrawableRes.share_to_pengyouquan_selector, StringRes.pengyouquan, 0));
        items.add(new ShareItem(IdRes.weibo, DrawableRes.share_to_weibo_selector, StringRes.weibo, 0));
        items.add(new ShareItem(IdRes.qzone, DrawableRes.share_to_qzone_selector, StringRes.qzone, 0));
        items.add(new ShareItem(IdRes.qq, DrawableRes.share_to_qq_selector, StringRes.qq, 0));
        // Extra items come after the five built-in platforms.
        List<ShareItem> item = getExtraItems();
        if (item != null && item.size() > 0) items.addAll(item);
        return items;
    }

    /**
     * A non-null return replaces the default items entirely, and getExtraItems is then not
     * consulted.
     */
    public List<ShareItem> getCustomItems() {
        return null;
    }
    public List<ShareItem> getExtraItems() {
        return new ArrayList<ShareItem>();
    }

    public int getColumnCount() {
        return 3;
    }

    /**
     * Runs only on share success, and only after a grid item has been tapped.
     */
    public void onShareItemSelected(ShareItem item) {
    }

    @Override
    public void onShareSuccess() {
        if (selectedItem != null) {
            onShareItemSelected(selectedItem);
        }
    }

    @Override
    public void onShareFailed(String message) {
    }

    @Override
    public void onShareCancel() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only grid item views carry a ShareItem tag, so taps on the root view or the cancel
        // button leave selectedItem as it was.
        if (tag != null && tag instanceof ShareItem)
            selectedItem = (ShareItem) tag;
        int id = v.getId();
        if (id == IdRes.wechat || id == IdRes.pengyouquan) {
            // The share starts only if registration returns true; otherwise the tap does nothing.
            if (ShareHelper.registerWechat(this, AppKeys.wechatAppId)) {
                shareContent.appId = AppKeys.wechatAppId;
                // The target value is 0 for wechat and 1 for pengyouquan.
                ShareHelper.shareToWechat(shareContent, id == IdRes.wechat ? 0 : 1);
            }
        } else if (id == IdRes.weibo) {
            if (ShareHelper.registerWeibo(this, AppKeys.weiboAppKey)) {
                shareContent.appKey = AppKeys.weiboAppKey;
                shareContent.appSecret = AppKeys.weiboAppSecret;
                shareContent.redirectUrl = AppKeys.weiboRedirectUrl;
                ShareHelper.shareToWeibo(shareContent);
            }
        } else if (id == IdRes.qzone || id == IdRes.qq) {
            if (ShareHelper.registerQq(this, AppKeys.qqAppId)) {
                shareContent.appId = AppKeys.qqAppId;
                // The target value is 0 for qzone and 1 for qq.
                ShareHelper.shareToQq(shareContent, id == IdRes.qzone ? 0 : 1);
            }
        } else if (id == IdRes.root_view || id == IdRes.tv_cancel) {
            onBackPressed();
        } else
            onShareClick(v);
    }

    public void onShareClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_share);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras arrive as null strings, and the fifth ShareParams argument is always
            // null here.
            String title = getIntent().getStringExtra("title");
            String description = getIntent().getStringExtra("description");
            String url = getIntent().getStringExtra("url");
            String image = getIntent().getStringExtra("image");
            shareContent = new ShareParams(title, description, url, image, null);

            findViewById(IdRes.root_view).setOnClickListener(this);
            gridLayout = (GridLayout) findViewById(IdRes.gridlayout);
            setupGrid();
            findViewById(IdRes.tv_cancel).setOnClickListener(this);
            // Registers this activity so that ShareHelper can report success, failure or cancel
            // through the ShareUiCallback methods.
            ShareHelper.setUiCallback(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
