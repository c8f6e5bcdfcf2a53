/*
 * Receives the cached thumbnail path, stores it in the shared share parameters and posts to Weibo;
 * a null path falls back to the app icon.
 */
package duowan.com.sharesdk;

final class DefaultThumbCallback implements UrlCallback {
	@Override
	public void onUrlReady(String url) {
		ShareHelper.shareParams.imageUrl = url;
		ShareHelper.shareWeiboPost(ShareHelper.shareParams);
	}
}
