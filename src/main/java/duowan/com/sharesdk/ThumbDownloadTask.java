/*
 * Caches one image URL in the background through ShareUtils.getCachedImage, then passes the local
 * path to the UrlCallback on the main thread. The path is null on failure. Only the first URL
 * given to execute is used, and ShareHelper.activity must already be set.
 */
package duowan.com.sharesdk;

import android.os.AsyncTask;

class ThumbDownloadTask extends AsyncTask<String, Void, String> {

	private UrlCallback callback;
	
	public ThumbDownloadTask(UrlCallback callback) {
		this.callback = callback;
	}

	protected String downloadThumb(String... urls) {
		String thumbUrl = urls[0];
		return ShareUtils.getCachedImage(ShareHelper.activity, thumbUrl);
	}

	protected void deliverThumb(String localPath) {
		if (callback != null) {
			callback.onUrlReady(localPath);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadThumb(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverThumb(result);
	}
}
