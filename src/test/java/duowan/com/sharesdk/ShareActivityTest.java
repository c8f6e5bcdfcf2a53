package duowan.com.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayout;
import android.widget.TextView;

import com.duowan.dwdp.wxapi.WXEntryActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareActivityTest {

    /** Opens the share screen the way the app's share buttons do. */
    private ActivityController<ShareActivity> open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareActivity.share(host, "Title", "Desc", "http://v.example/1", null);
        // If share started no activity, getNextStartedActivity gives null here and the built
        // ShareActivity has no share data.
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Taps a target; gives the intents the SDK stand-ins started, in order (request, then reply). */
    private List<Intent> click(ShareActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinkedList<Intent> started = new LinkedList<Intent>();
        // getNextStartedActivity hands back the most recent intent first, so addFirst restores the
        // send order: a request then a reply are popped as reply, request and stored as [request,
        // reply].
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.addFirst(i);
        }
        return started;
    }

    @Test
    public void showsFiveTargetsAndCancelOrOutsideCloses() {
        ShareActivity activity = open().get();
        // The grid must hold exactly five children, one per target, in the order of ids and labels
        // below.
        assertEquals(5, ((GridLayout) activity.findViewById(IdRes.gridlayout)).getChildCount());
        int[] ids = {IdRes.wechat, IdRes.pengyouquan, IdRes.weibo, IdRes.qzone, IdRes.qq};
        String[] labels = {"微信", "朋友圈", "微博", "QQ空间", "QQ"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        activity.findViewById(IdRes.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        // A second panel is opened because the first is already finishing after the cancel tap.
        ShareActivity other = open().get();
        other.findViewById(IdRes.root_view).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void wechatSendsPageWithIconAndReplyComesThroughEntryActivity() {
        ShareActivity activity = open().get();
        List<Intent> started = click(activity, IdRes.wechat);
        Intent request = started.get(0);
        // The IdRes.wechat target sends scene 0; the IdRes.pengyouquan target below sends scene 1
        // and no description.
        assertEquals(0, request.getIntExtra("scene", -1));
        assertEquals("Title", request.getStringExtra("title"));
        assertEquals("Desc", request.getStringExtra("description"));
        assertEquals("http://v.example/1", request.getStringExtra("webpageUrl"));
        byte[] thumb = request.getByteArrayExtra("thumbData");
        // The thumbnail bytes must decode to a bitmap 48 pixels wide.
        assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // Creating WXEntryActivity with the reply intent is what raises the toast and finishes the
        // panel.
        Robolectric.buildActivity(WXEntryActivity.class, started.get(1)).create();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Intent moments = click(open().get(), IdRes.pengyouquan).get(0);
        assertEquals(1, moments.getIntExtra("scene", -1));
        assertEquals("Title", moments.getStringExtra("title"));
        assertNull(moments.getStringExtra("description"));
    }

    @Test
    public void weiboAuthorizesFirstThenPostsAndReplyComesThroughNewIntent() {
        ActivityController<ShareActivity> controller = open();
        ShareActivity activity = controller.get();
        List<Intent> started = click(activity, IdRes.weibo);
        Intent post = started.get(0);
        // A non-empty access_token in this preferences file shows authorization ran before the
        // post was sent.
        assertTrue(activity.getSharedPreferences("com_weibo_sdk_android", 0).getString("access_token", "").length() > 0);
        assertEquals("Title", post.getStringExtra("text"));
        assertEquals("http://v.example/1", post.getStringExtra("actionUrl"));
        // The Weibo reply reaches the same ShareActivity as a new intent rather than through a
        // separate activity.
        controller.newIntent(started.get(1));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qzoneAndQqGetTheBundleAndAnswerTheListener() {
        ShareActivity activity = open().get();
        // QZone needs no reply intent: the toast and finishing already happened during the click,
        // through the listener.
        Intent qzone = click(activity, IdRes.qzone).get(0);
        assertEquals("Title", qzone.getStringExtra("title"));
        assertEquals("Desc", qzone.getStringExtra("summary"));
        assertEquals("http://v.example/1", qzone.getStringExtra("targetUrl"));
        assertEquals("Back end", qzone.getStringExtra("appName"));
        // QZone gets a list of image paths, while QQ below gets a single path; in both cases the
        // path must name an existing file.
        assertTrue(new File(qzone.getStringArrayListExtra("imageUrl").get(0)).isFile());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Intent qq = click(open().get(), IdRes.qq).get(0);
        assertTrue(new File(qq.getStringExtra("imageUrl")).isFile());
    }

    @Test
    public void cancelledAndFailedSharesAreToasted() {
        ShareActivity activity = open().get();
        // Adding wx_errCode -2 to the reply turns it into a cancelled share, toasted as 取消分享.
        Intent reply = click(activity, IdRes.wechat).get(1).putExtra("wx_errCode", -2);
        Robolectric.buildActivity(WXEntryActivity.class, reply).create();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        ActivityController<ShareActivity> controller = open();
        // wb_errCode 2 with wb_errMsg "network" gives a failure toast that carries the message
        // after 分享失败：.
        controller.newIntent(click(controller.get(), IdRes.weibo).get(1)
                .putExtra("wb_errCode", 2).putExtra("wb_errMsg", "network"));
        assertEquals("分享失败：network", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
