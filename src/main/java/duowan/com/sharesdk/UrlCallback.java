/*
 * Receives a local file path, possibly null, once an image has been cached.
 */
package duowan.com.sharesdk;

interface UrlCallback {
	void onUrlReady(String localPath);
}
