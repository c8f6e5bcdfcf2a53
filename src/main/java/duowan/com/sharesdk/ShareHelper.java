/*
 * Static entry point for logging in and sharing a web page through QQ, WeChat and Weibo. A
 * register method must run first: it stores the Activity and the platform API that every later
 * call uses. Share methods then store their parameters in the static shareParams, which listeners,
 * thumbnail callbacks and ShareRunnable read later. Share outcomes go through onShareSuccess,
 * onShareFailed and onShareCancel, which toast, notify the UI callback and finish the Activity.
 * Login outcomes go to the ShareCallback. Remote http images are first cached to a local file by
 * ThumbDownloadTask, and its callback resumes the send.
 */
package duowan.com.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class ShareHelper {

	/**
	 * Set by each register method and read by listeners, callbacks and tasks; it is finished after
	 * any share outcome.
	 */
	static Activity activity;
	/**
	 * Parameters of the share in progress. Each share call overwrites them, and callbacks read
	 * them later, so a share started before the previous one completes replaces its data.
	 */
	static ShareParams shareParams;
	private static ShareUiCallback uiCallback;

	public static void setUiCallback(ShareUiCallback callback) {
		uiCallback = callback;
	}

	/**
	 * All three outcome handlers end the same way: toast, optional UI callback, then finish the
	 * Activity. For that reason activity must already be set by a register call.
	 */
	public static void onShareSuccess() {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		if (uiCallback != null) {
			uiCallback.onShareSuccess();
		}
		activity.finish();
	}

	public static void onShareFailed(String error) {
		Toast.makeText(activity, "分享失败："+error, Toast.LENGTH_SHORT).show();
		if (uiCallback != null) {
			uiCallback.onShareFailed(error);
		}
		activity.finish();
	}

	public static void onShareCancel() {
		Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
		if (uiCallback != null) {
			uiCallback.onShareCancel();
		}
		activity.finish();
	}


	// QQ
	static com.tencent.tauth.b_2 qqListener;
	static com.tencent.tauth.c_2 qqApi;

	/**
	 * Stores the Activity and creates the QQ API from the app id. qqApi.a() is invoked only when
	 * com.tencent.open.d.x.a returns true; otherwise it toasts and returns false.
	 */
	public static boolean registerQq(Activity act, String id) {
		activity = act;
		qqApi = com.tencent.tauth.c_2.a(id, activity.getApplicationContext());
		boolean isSuccess = com.tencent.open.d.x.a(activity);
		if (isSuccess) {
			qqApi.a();
		} else {
			Toast.makeText(activity, "请先安装客户端", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}
	
	/**
	 * Passes the Intent to the SDK with qqListener. That is whichever of the login or share
	 * listener was assigned last, and it is null until loginQq or shareToQq has run.
	 */
	public static void handleQqIntent(Intent intent) {
		com.tencent.tauth.c_2.a(intent, qqListener);
	}

	public static void handleQqActivityResult(int requestCode, int resultCode, Intent data) {
		com.tencent.tauth.c_2.a(requestCode, resultCode, data, qqListener);
	}

	/**
	 * The three notify methods forward login outcomes to the ShareCallback and do nothing when
	 * none is set.
	 */
	public static void notifyAuthToken(String token) {
		if (shareCallback != null) {
			shareCallback.onAuthToken(token);
		}
	}

	public static void notifyAuthCancel() {
		if (shareCallback != null) {
			shareCallback.onAuthCancel();
		}
	}

	public static void notifyAuthError(String error) {
		if (shareCallback != null) {
			shareCallback.onAuthError(error);
		}
	}

	private static ShareCallback shareCallback;

	public static void setShareCallback(ShareCallback callback) {
		shareCallback = callback;
	}

	/**
	 * When qqApi.b() returns false, a login starts with scope get_user_info and a fresh
	 * QqLoginListener. Otherwise qqApi.d() is reported at once as the token.
	 */
	public static void loginQq() {
		if (!qqApi.b()) {
			qqListener = new QqLoginListener();
			qqApi.a(activity, "get_user_info", qqListener);
		} else {
			ShareHelper.notifyAuthToken(qqApi.d());
		}
	}

	/**
	 * Fills in local images before sending. An empty imageUrl is replaced by the saved app icon
	 * path, and so is a null or empty imageUrls list. That path is null if saving the icon fails.
	 */
	public static void shareToQq(ShareParams params, int shareTarget) {
		shareParams = params;
		qqListener = new QqShareListener();
		if (TextUtils.isEmpty(shareParams.imageUrl)) {
			String filepath = ShareUtils.saveAppIcon(activity);
			shareParams.imageUrl = filepath;
		}
		if (shareParams.imageUrls == null || shareParams.imageUrls.size() == 0) {
			ArrayList<String> paths = new ArrayList<String>();
			String filepath = ShareUtils.saveAppIcon(activity);
			paths.add(filepath);
			shareParams.imageUrls = paths;
		}
		sendQqShare(shareTarget);
	}

	private static void sendQqShare(int shareTarget) {
		final Bundle params = new Bundle();

		String appName = ShareUtils.getAppName(activity);

		// Target 0 puts the image list under imageUrl, and any other target puts the single image
		// path under the same key; the other fields are identical.
		if (shareTarget == 0) {
			params.putString("title", shareParams.title);
			params.putString("targetUrl", shareParams.targetUrl);
			params.putString("summary", shareParams.summary);
			params.putString("appName", appName);
			params.putStringArrayList("imageUrl", shareParams.imageUrls);
			params.putInt("req_type", 1);
		} else {
			params.putString("title", shareParams.title);
			params.putString("targetUrl", shareParams.targetUrl);
			params.putString("summary", shareParams.summary);
			params.putString("appName", appName);
			params.putString("imageUrl", shareParams.imageUrl);
			params.putInt("req_type", 1);
		}

		// Sending is handed to a ShareRunnable posted through com.tencent.open.d.t.a(). The
		// runnable picks the QQ call by the same target value and reads qqListener when it runs.
		com.tencent.open.d.t.a().post(new ShareRunnable(shareTarget, params));
	}


	// Wechat
	private static IWXAPI wxApi;

	/**
	 * Registers the app id only when WeChat is installed and supports the API. Otherwise it toasts
	 * and returns false, leaving wxApi created but unregistered.
	 */
	public static boolean registerWechat(Activity act, String id) {
		activity = act;
		wxApi = WXAPIFactory.createWXAPI(activity, id, true);
		boolean isSuccess = wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI();
		if (isSuccess) {
			wxApi.registerApp(id);
		} else {
			Toast.makeText(activity, "请先安装客户端", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	/**
	 * wxApi must already have been created by registerWechat.
	 */
	public static void loginWechat() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}

	public static void shareToWechat(ShareParams params, int scene) {
		shareParams = params;
		// Only imageUrl values starting with http are downloaded first; ThumbUrlCallback then
		// stores the cached path and sends with the same scene. Local paths and empty values are
		// sent directly.
		if (!TextUtils.isEmpty(shareParams.imageUrl)
				&& shareParams.imageUrl.startsWith("http")) {
			new ThumbDownloadTask(new ThumbUrlCallback(scene)).execute(shareParams.imageUrl);
		} else {
			sendWechatWebpage(scene);
		}
	}

	/**
	 * Scene 1 carries only a title, falling back to the summary. Scene 0 carries title and
	 * description. Any scene other than 0 is sent as 1. Errors are printed and reported as a failed share.
	 */
	static void sendWechatWebpage(int scene) {
		byte[] thumbData = null;
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareParams.targetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (scene == 1) {
				if (!TextUtils.isEmpty(shareParams.title)) {
					msg.title = shareParams.title;
				} else {
					msg.title = shareParams.summary;
				}
			} else if (scene == 0) {
				msg.title = shareParams.title;
				msg.description = shareParams.summary;
			}
			// With no image the app icon is used, scaled to 150x150 only when both sides exceed
			// 150. For example, 192x192 becomes 150x150, while 200x120 is kept as is.
			if (TextUtils.isEmpty(shareParams.imageUrl)) {
				Bitmap thumb = ShareUtils.getAppIcon(activity);
				if (thumb.getWidth() > 150 && thumb.getHeight() > 150) {
					thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
				}
				thumbData = ShareUtils.bitmapToPngBytes(thumb, false);
			} else {
				// Otherwise the whole file at imageUrl is read. readFileBytes returns null for a
				// missing or empty file, which leaves thumbData null.
				thumbData = ShareUtils.readFileBytes(shareParams.imageUrl, 0, -1);
			}
			msg.thumbData = thumbData;
			SendMessageToWX.Req cmd = new SendMessageToWX.Req();
			cmd.transaction = buildTransaction("webpage");
			cmd.message = msg;
			cmd.scene = scene == 0 ? 0 : 1;
			wxApi.sendReq(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			onShareFailed(e.toString());
		}
	}

	/**
	 * Appends the current millisecond count to the type; a count of 12345 gives webpage12345. Two
	 * calls in the same millisecond get equal values.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// Weibo
	private static com.sina.weibo.sdk.a.a.g weiboApi;

	/**
	 * Same pattern as the other register methods: weiboApi.c() runs only when both a() and b()
	 * return true, and otherwise it toasts and returns false.
	 */
	public static boolean registerWeibo(Activity act, String id) {
		activity = act;
		weiboApi = com.sina.weibo.sdk.a.a.o.a(activity, id);
		boolean isSuccess = weiboApi.a() && weiboApi.b();
		if (isSuccess) {
			weiboApi.c();
		} else {
			Toast.makeText(activity, "请先安装客户端", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	/**
	 * Ignored until registerWeibo has created weiboApi.
	 */
	public static void handleWeiboIntent(Intent intent, com.sina.weibo.sdk.a.a.f listener) {
		if (weiboApi != null) {
			weiboApi.a(intent, listener);
		}
	}

	/**
	 * Read from AccessTokenKeeper by login and share, and replaced by WeiboAuthListener after an
	 * authorization result.
	 */
	static com.sina.weibo.sdk.b.b_2 weiboAuthInfo;
	private static com.sina.weibo.sdk.b.a.a_2 weiboSsoHandler;

	/**
	 * When a() on the stored info returns false, authorization starts with WeiboShareAuthListener,
	 * which reports through the ShareCallback. Otherwise the stored info's c() is reported as the
	 * token.
	 */
	public static void loginWeibo(String appKey, String redirectUrl,
			String scope) {
		weiboAuthInfo = AccessTokenKeeper.readToken(activity);
		if (!weiboAuthInfo.a()) {
			authorizeWeibo(appKey, redirectUrl, scope, new WeiboShareAuthListener());
		} else {
			ShareHelper.notifyAuthToken(weiboAuthInfo.c());
		}
	}

	/**
	 * Reloads the saved token before each share, so a token written by an earlier authorization is
	 * picked up.
	 */
	public static void shareToWeibo(ShareParams params) {

		shareParams = params;
		weiboAuthInfo = AccessTokenKeeper.readToken(activity);
		shareWeiboAfterAuth();
	}

	/**
	 * The SSO handler is kept in a static field because handleWeiboActivityResult must pass the
	 * Activity result back to it.
	 */
	private static void authorizeWeibo(String appKey, String redirectUrl,
			String scope, WeiboAuthListener listener) {
		com.sina.weibo.sdk.b.a_2 weiboAuth = new com.sina.weibo.sdk.b.a_2(activity, appKey, redirectUrl,
				scope);
		weiboSsoHandler = new com.sina.weibo.sdk.b.a.a_2(activity, weiboAuth);
		weiboSsoHandler.a(listener);
	}

	public static void handleWeiboActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (weiboSsoHandler != null) {
			weiboSsoHandler.a(requestCode, resultCode, data);
			// Cleared after one use, so a later Activity result is not forwarded to a finished
			// handler.
			weiboSsoHandler = null;
		}
	}

	/**
	 * Three paths. When a() returns false, authorization starts with WeiboLoginAuthListener, which
	 * calls back here after a result. An http image is cached first, and DefaultThumbCallback then
	 * posts. Anything else posts directly.
	 */
	public static void shareWeiboAfterAuth() {
		if (!weiboAuthInfo.a()) {
			authorizeWeibo(shareParams.appKey, shareParams.redirectUrl,
					shareParams.scope, new WeiboLoginAuthListener());
		} else if (!TextUtils.isEmpty(shareParams.imageUrl)
				&& shareParams.imageUrl.startsWith("http")) {
			new ThumbDownloadTask(new DefaultThumbCallback()).execute(shareParams.imageUrl);
		} else {
			shareWeiboPost(shareParams);
		}
	}

	/**
	 * The link object gets the title cut to 140 characters, while the image object gets the full
	 * title. For example, a 200-character title is 140 in one and 200 in the other.
	 */
	static void shareWeiboPost(ShareParams params) {
		com.sina.weibo.sdk.a.p message = new com.sina.weibo.sdk.a.p();

		com.sina.weibo.sdk.a.h mediaObject = new com.sina.weibo.sdk.a.h();
		String title = params.title;
		if (title != null && title.length() > 140) {
			// limit the weibo text to 140 characters
			title = title.substring(0, 140);
		}
		mediaObject.a = params.targetUrl;
		mediaObject.g = title;
		message.a = mediaObject;

		// image
		Bitmap imgBitmap = TextUtils.isEmpty(params.imageUrl) ? ShareUtils
				.getAppIcon(activity) : BitmapFactory
				.decodeFile(params.imageUrl);

		com.sina.weibo.sdk.a.n imgObj = new com.sina.weibo.sdk.a.n();
		imgObj.a(imgBitmap);
		imgObj.c = com.sina.weibo.sdk.e.q.a();
		imgObj.d = params.title;
		imgObj.e = params.summary;
		imgObj.a = params.targetUrl;
		imgObj.g = "";
		message.c = imgObj;

		com.sina.weibo.sdk.a.a.i request = new com.sina.weibo.sdk.a.a.i();
		// The transaction id is the current millisecond count as text.
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = message;

		// weiboApi must have been set by registerWeibo.
		weiboApi.a(activity, request);
	}
}
