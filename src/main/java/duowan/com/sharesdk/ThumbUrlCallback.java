/*
 * Resumes a WeChat share after thumbnail caching, storing the local path and sending with the
 * scene captured at construction.
 */
package duowan.com.sharesdk;

final class ThumbUrlCallback implements UrlCallback {
	final int shareType;

	ThumbUrlCallback(int scene) {
		shareType = scene;
	}

	@Override
	public void onUrlReady(String url) {
		ShareHelper.shareParams.imageUrl = url;
		ShareHelper.sendWechatWebpage(shareType);
	}
}
